/*
 * Result whose data is a single GiveGift object.
 */
package com.seldaro.yxgllib.http.rs;

import com.seldaro.yxgllib.model.GiveGift;

public class GiveGiftResult extends Result<GiveGift>
{
}
