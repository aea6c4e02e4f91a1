/*
 * Plain stand-in for the native library "kuplayopenglcapture30" (libkuplayopenglcapture30.so),
 * the OpenGL ES texture capture behind com.zaldato.jniwrap.ZaldaToOpenGLCaptureNative, loaded
 * on API level 24 and above. Same stand-in as kuplayopenglcapture20.c: it keeps the capture
 * context but reads no pixels.
 */
#include "kuplayopenglcapture20.c"
