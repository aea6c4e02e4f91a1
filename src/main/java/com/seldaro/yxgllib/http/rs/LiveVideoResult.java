/*
 * Result whose data is a single User object.
 */
package com.seldaro.yxgllib.http.rs;

import com.seldaro.yxgllib.model.User;

public class LiveVideoResult extends Result<User>
{
}
