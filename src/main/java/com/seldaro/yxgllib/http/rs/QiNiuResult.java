/*
 * Result whose data is a single QiNiuToken object.
 */
package com.seldaro.yxgllib.http.rs;

import com.seldaro.yxgllib.model.QiNiuToken;

public class QiNiuResult extends Result<QiNiuToken> {
}
