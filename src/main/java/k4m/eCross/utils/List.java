package k4m.eCross.utils;

/**
 * The growable list that Strings.getCSL collects its items in.
 */
public class List extends java.util.Vector {
}
