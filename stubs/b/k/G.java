package b.k;

// Stand-in for the outside diagram library's node label model type.
public interface G {
}
