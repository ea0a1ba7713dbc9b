/*
 * JUnit tests for the rhodonea_1_5 sketch. Each test launches it in a real window through start,
 * freezes its loop, then drives it from the test thread by setting key and mouse fields and
 * calling keyPressed, mousePressed and draw directly. The tests then check the roses' fields. The
 * sketch field set by start is the shared state that press, mouse, state and close all act on, so
 * start must come first in every test, and close disposes the sketch after each one.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;
import processing.core.PApplet;

public class rhodonea_1_5Test {
  @Rule public Timeout timeout = Timeout.seconds(60);
  rhodonea_1_5 sketch;

  // Starts the sketch as main does, waits for its first draw(), then stops its loop so that the
  // test thread alone touches the roses.
  rhodonea_1_5 start(rhodonea_1_5 s) throws InterruptedException {
    sketch = s;
    PApplet.runSketch(new String[]{"--bgcolor=#FFFFFF", "rhodonea_1_5"}, s);
    while (s.frameCount < 2) Thread.sleep(20);
    s.noLoop();
    int frame;
    // noLoop can let a frame already under way finish, so this waits until frameCount holds still
    // for 100 ms.
    do {
      frame = s.frameCount;
      Thread.sleep(100);
    } while (frame != s.frameCount);
    return s;
  }

  rhodonea_1_5 start() throws InterruptedException {
    return start(new rhodonea_1_5());
  }

  @After
  public void close() {
    sketch.dispose();
    sketch.frame.dispose();
  }

  void press(String keys) {
    for (char key : keys.toCharArray()) {
      sketch.key = key;
      sketch.keyPressed();
    }
  }

  /**
   * mouseX and mouseY are ints, hence the rounding. draw is called directly because the tests rely
   * on it to recompute each rose's size and colour from the mouse.
   */
  void mouse(float x, float y) {
    sketch.mouseX = Math.round(x);
    sketch.mouseY = Math.round(y);
    sketch.draw();
  }

  /**
   * Rounding to one decimal lets float positions reached by different arithmetic match as strings,
   * for example 12.34 and 12.3 both give "12.3".
   */
  static String place(double x, double y) {
    return String.format("%.1f %.1f", x, y);
  }

  @Test
  public void startTilesTheWindowWithRosesAtTheCentroidsOfItsTriangles() throws Exception {
    // These sets are filled by triangle calls on the sketch's animation thread and read later on
    // the test thread.
    Set<String> centroids = ConcurrentHashMap.newKeySet(), corners = ConcurrentHashMap.newKeySet();
    rhodonea_1_5 s = start(new rhodonea_1_5() {
      public void triangle(float x1, float y1, float x2, float y2, float x3, float y3) {
        centroids.add(place((x1 + x2 + x3) / 3, (y1 + y2 + y3) / 3));
        corners.addAll(Arrays.asList(place(x1, y1), place(x2, y2), place(x3, y3)));
        super.triangle(x1, y1, x2, y2, x3, y3);
      }
    });
    assertEquals(960, s.width);
    assertEquals(600, s.height);
    assertEquals(140, s.roses.length);
    Set<String> apexDown = new HashSet<>(), all = new HashSet<>();
    for (rhodonea_1_5.Rose r : s.roses) {
      all.add(place(r.xpos + s.xd, r.ypos));
      if (r.xmir == -1) apexDown.add(place(r.xpos + s.xd, r.ypos));
      // an upright rose's top lobe points at the apex of its apex-up triangle, 2h/3 above it
      else assertTrue(corners.contains(place(r.xpos + s.xd, r.ypos - s.h * 2 / 3)));
      // Roses 480 or more from the mouse must have col 0x40.
      if (PApplet.dist(r.xpos + s.xd, r.ypos, s.mouseX, s.mouseY) >= 480) assertEquals(0x40, r.col);
    }
    // 140 distinct places for 140 roses means no two roses share a position.
    assertEquals(140, all.size());
    assertEquals(centroids, apexDown);
  }

  @Test
  public void theFieldAroundTheMouseSetsEachRosesSizeAndColour() throws Exception {
    rhodonea_1_5.Rose rose = start().roses[0];
    mouse(rose.xpos + 240, rose.ypos);
    // 240 is half of 480, so the size lies halfway between 1 at the mouse and 8 at the edge: 1 + 7
    // × 0.5 = 4.5.
    assertEquals(4.5, rose.c, 0.01);
    assertEquals(0xff00c0ff, rose.col);
    mouse(rose.xpos, rose.ypos);
    assertEquals(1, rose.c, 0.01);
    assertEquals(0xff0080ff, rose.col);
    mouse(5000, 5000);
    for (rhodonea_1_5.Rose r : sketch.roses) assertEquals(8, r.c, 0);
    assertEquals(0xff0080ff, rose.col);
  }

  @Test
  public void leftButtonOpensEveryRoseAndRightClosesIt() throws Exception {
    start().mouseButton = PApplet.LEFT;
    sketch.mousePressed();
    mouse(0, 0);
    for (rhodonea_1_5.Rose r : sketch.roses) assertEquals(3.5, r.a, 0);
    sketch.mouseButton = PApplet.RIGHT;
    sketch.mousePressed();
    // One left press gives 3.5 and two right presses give 2.5, so each right press lowers a by
    // 0.5.
    sketch.mousePressed();
    mouse(0, 0);
    for (rhodonea_1_5.Rose r : sketch.roses) assertEquals(2.5, r.a, 0);
  }

  @Test
  public void wAndQChangeThePetals() throws Exception {
    start();
    press("w");
    mouse(0, 0);
    for (rhodonea_1_5.Rose r : sketch.roses) assertEquals(4, r.b, 0);
    // w gives 4 and two q presses give 2, so each key moves b by one.
    press("qq");
    mouse(0, 0);
    for (rhodonea_1_5.Rose r : sketch.roses) assertEquals(2, r.b, 0);
  }

  @Test
  public void aAndSChangeTheSizeAtTheFieldsEdge() throws Exception {
    start();
    press("a");
    mouse(5000, 5000);
    assertEquals(7.5, sketch.roses[0].c, 0);
    // a gives 7.5 and two s presses give 8.5, so each key moves the edge size by 0.5.
    press("ss");
    mouse(5000, 5000);
    assertEquals(8.5, sketch.roses[0].c, 0);
  }

  @Test
  public void zAndXChangeTheSizeAtTheMouse() throws Exception {
    rhodonea_1_5.Rose rose = start().roses[0];
    press("z");
    mouse(rose.xpos, rose.ypos);
    assertEquals(0.5, rose.c, 0.01);
    press("xx");
    mouse(rose.xpos, rose.ypos);
    assertEquals(1.5, rose.c, 0.01);
  }

  @Test
  public void eAndRChangeTheFieldsRadiusAndNoneLeavesNoRoseInIt() throws Exception {
    rhodonea_1_5.Rose rose = start().roses[0];
    press("e");
    // Full size 8 at 460 shows that e pulled the field's edge inside 460.
    mouse(rose.xpos + 460, rose.ypos);
    assertEquals(8, rose.c, 0);
    press("rr");
    mouse(rose.xpos + 460, rose.ypos);
    assertTrue(rose.c < 8);
    while (sketch.pa1.rAttr > 0) press("e");
    mouse(rose.xpos, rose.ypos);
    for (rhodonea_1_5.Rose r : sketch.roses) assertEquals(8, r.c, 0);
  }

  @Test
  public void cyrillicTwinsActAsTheirLatinKeys() throws Exception {
    start();
    // Each escaped character is paired by index with the Latin key at the same position.
    String twins = "\u0446\u0439\u0444\u044b\u0438\u0456\u044f\u0447\u0443\u043a", latin = "wqassszxer";
    for (int i = 0; i < twins.length(); i++) {
      float[] before = state();
      press(twins.substring(i, i + 1));
      float[] twin = state();
      press(latin.substring(i, i + 1));
      float[] after = state();
      assertFalse(Arrays.equals(before, twin));
      // The twin must change the state by exactly the same amount as its Latin key.
      for (int j = 0; j < before.length; j++) assertEquals(twin[j] - before[j], after[j] - twin[j], 0);
    }
  }

  float[] state() {
    return new float[]{sketch.bRose, sketch.pa1.cR, sketch.pa1.cC, sketch.pa1.rAttr};
  }

  @Test
  public void spacePrintsFinishingMovie() throws Exception {
    start();
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // Autoflush sends the output to the buffer straight away, and the finally block below always
    // restores the real stream.
    System.setOut(new PrintStream(printed, true));
    try {
      press(" ");
    } finally {
      System.setOut(out);
    }
    assertEquals("finishing movie", printed.toString().trim());
  }
}
