/*
 * Empty class with no fields or methods. It only provides a type name.
 */
package com.kd.base.model;

public class UnlockBean {
}
