package unnamed;

/** Nothing is cached yet: the symbolic panel's field only ever holds null. */
final class CachedPanel {
}
