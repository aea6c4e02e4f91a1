/*
 * Result whose data is a single BgImage object.
 */
package com.seldaro.yxgllib.http.rs;

import com.seldaro.yxgllib.model.BgImage;

public class BgImageResult extends Result<BgImage> {

}
