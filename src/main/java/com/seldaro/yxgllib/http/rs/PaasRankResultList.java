/*
 * Result whose data is a list of passUser entries.
 */
package com.seldaro.yxgllib.http.rs;

import com.seldaro.yxgllib.model.passUser;

import java.util.List;

public class PaasRankResultList extends Result<List<passUser> >
{
}
