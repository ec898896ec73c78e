/*
 * An empty class with no fields or methods in this code.
 */
package com.renvolor.hardware;

public class Node {
}
