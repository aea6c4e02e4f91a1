/* Plain stand-in of the DanmakuFlameMaster danmaku renderer: only the members this app calls. */
package master.flame.danmaku.danmaku.loader;

public class IllegalDataException extends Exception {

    private static final long serialVersionUID = 1L;

    public IllegalDataException(String message) {
        super(message);
    }
}
