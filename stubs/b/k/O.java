package b.k;

// Stand-in for one of the outside diagram library's node label models that the balloon layout
// can place labels with.
public class O implements G {
}
