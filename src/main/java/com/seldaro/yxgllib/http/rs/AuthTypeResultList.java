/*
 * Result whose data is a list of AuthType entries.
 */
package com.seldaro.yxgllib.http.rs;

import com.seldaro.yxgllib.model.AuthType;

import java.util.List;

public class AuthTypeResultList extends Result<List<AuthType>> {

}
