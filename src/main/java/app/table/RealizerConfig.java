package app.table;

import graph.view.style.StyleRealizerSlot;

/**
 * A named set of realizer slots; a slot that the configuration does not give is null.
 */
final class RealizerConfig {
  final String tag;
  NodeRealizerSlot nodeSlot;
  EdgeRealizerSlot edgeSlot;
  LabelRealizerSlot labelSlot;
  PortRealizerSlot portSlot;
  CoordinateTest coordinateTest;
  BendRealizerSlot bendSlot;
  ArrowRealizerSlot arrowSlot;
  FillRealizerSlot fillSlot;
  ShapeRealizerSlot shapeSlot;
  ColorRealizerSlot colorSlot;
  FontRealizerSlot fontSlot;
  StyleRealizerSlot styleSlot;
  GroupRealizerSlot groupSlot;
  ContentRealizerSlot contentSlot;
  PaintRealizerSlot paintSlot;
  TextRealizerSlot textSlot;
  ExtraRealizerSlot extraSlot;

  RealizerConfig(String tag) {
    this.tag = tag;
  }
}
