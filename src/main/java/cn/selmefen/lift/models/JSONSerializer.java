/*
 * Declares an empty public class with no fields or methods.
 */
package cn.selmefen.lift.models;

public class JSONSerializer {
}
