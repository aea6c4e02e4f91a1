/*
 * Result whose data is a single EndLiveAfterInfo object.
 */
package com.seldaro.yxgllib.http.rs;

import com.seldaro.yxgllib.model.EndLiveAfterInfo;

public class EndLiveAfterInfoResult extends Result<EndLiveAfterInfo>
{
}
