// Stand-in for Kotlin's reference cell.
package kotlin.jvm.internal;

public final class r {
    public Object element;

    public r(Object element) { this.element = element; }
}
