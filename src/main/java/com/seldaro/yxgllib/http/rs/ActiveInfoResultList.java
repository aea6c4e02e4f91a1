/*
 * Result whose data is a list of ActiveInfo entries.
 */
package com.seldaro.yxgllib.http.rs;

import com.seldaro.yxgllib.model.ActiveInfo;

import java.util.List;

public class ActiveInfoResultList extends Result<List<ActiveInfo>>
{
}
