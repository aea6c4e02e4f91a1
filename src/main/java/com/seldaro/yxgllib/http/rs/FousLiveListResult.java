/*
 * Result whose data is an ArrayList of User objects.
 */
package com.seldaro.yxgllib.http.rs;

import com.seldaro.yxgllib.model.User;

import java.util.ArrayList;

public class FousLiveListResult extends Result<ArrayList<User>>
{
}
