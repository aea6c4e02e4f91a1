/*
 * Result carrying one User. getLiveInfo returns that user only when the code is SUCCESS, and
 * otherwise returns null.
 */
package com.seldaro.yxgllib.http.rs;

import com.seldaro.yxgllib.model.User;

public class LiveInfoResult extends Result<User>
{
    public User getLiveInfo()
    {
        if (isSuccess())
        {
            User user = getResult_data();
            return user != null ? user : null;
        }
        return null;
    }
}
