/*
 * Declares an empty package-private class with no members.
 */
package com.zenverex.sdk.view;

class EmptyStub {
}
