/*
 * Declares an empty public class with no fields or methods.
 */
package Repositary;

public class FlashNewsHistory {
}
