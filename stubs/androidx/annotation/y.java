// Stand-in: the one-letter annotation type androidx.annotation.y that GwLibraryResourceIds marks its
// fields with; the served androidx.annotation library has no such type.
package androidx.annotation;

public @interface y {
}
