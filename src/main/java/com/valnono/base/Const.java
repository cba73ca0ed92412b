/*
 * Holds one shared string constant, the code value "200".
 */
package com.valnono.base;

public class Const {
	public static final String CODE_200 = "200";
}
