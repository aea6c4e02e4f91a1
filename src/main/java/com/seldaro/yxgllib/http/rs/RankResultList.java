/*
 * Result whose data is a list of User entries.
 */
package com.seldaro.yxgllib.http.rs;

import com.seldaro.yxgllib.model.User;

import java.util.List;

public class RankResultList extends Result<List<User>>
{
}
