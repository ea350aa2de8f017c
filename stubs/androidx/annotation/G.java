package androidx.annotation;

/**
 * Stand-in for a one-letter annotation that the code puts on parameters; the androidx.annotation
 * library has no such type. It carries no meaning.
 */
public @interface G {
}
