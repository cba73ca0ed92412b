/*
 * Two-field holder of a charge level and a name, both strings.
 */
package com.valnono.Entity;

public class MineKeyEntity {
    public String dianLiang;//电量
    public String name;//名称
}
