/*
 * Result whose data is a single PushToken object.
 */
package com.seldaro.yxgllib.http.rs;

import com.seldaro.yxgllib.model.PushToken;

public class PushTokenResult extends Result<PushToken>
{
}
