/*
 * Result whose data is a plain String.
 */
package com.seldaro.yxgllib.http.rs;

public class SimpleResult extends Result<String> {

}
