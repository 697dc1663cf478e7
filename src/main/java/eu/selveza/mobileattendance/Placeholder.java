/*
 * Declares an empty package-private class with no members.
 */
package eu.selveza.mobileattendance;

class Placeholder {
}
