/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.brasanix.maisleite;

public class Backup {
}
