/*
 * Result carrying one User. getUser returns that user only when the code is SUCCESS, and otherwise
 * returns null.
 */
package com.seldaro.yxgllib.http.rs;

import com.seldaro.yxgllib.model.User;

public class UserResult extends Result<User>
{
    public User getUser()
    {
        if (isSuccess())
        {
            User user = getResult_data();
            return user != null ? user : null;
        }
        return null;
    }
}
