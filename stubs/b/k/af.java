package b.k;

// Stand-in for one of the outside diagram library's edge label models that the balloon layout
// can place labels with.
public class af implements ad {
}
