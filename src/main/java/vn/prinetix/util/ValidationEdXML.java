/*
 * Declares a class with no fields or methods.
 */
package vn.prinetix.util;

public class ValidationEdXML {
}
