package b.k;

// Stand-in for the outside diagram library's edge label model type.
public interface ad {
}
