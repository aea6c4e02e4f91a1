/*
 * Result whose data is a list of Gift entries.
 */
package com.seldaro.yxgllib.http.rs;

import com.seldaro.yxgllib.model.Gift;

import java.util.List;

public class GiftResultList extends Result<List<Gift>> {

}
