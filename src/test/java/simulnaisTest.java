import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.applet.AppletStub;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Random;

import org.junit.After;
import org.junit.Test;

/**
 * Tests de simulnais ; ils ouvrent des fenêtres AWT et demandent donc un affichage (xvfb-run -a).
 */
public class simulnaisTest
{
  simulnais app;
  Frame fen;

  @After
  public void ferme()
  {
    if (fen != null)
    {
      fen.dispose();
    }
  }

  /**
   * Crée l'applet comme main, sans attente entre les familles, dans une fenêtre 400 x 400 affichée.
   */
  private void ouvre()
  {
    app = new simulnais();
    app.init();
    app.D.dt = 0;
    fen = new Frame("simulnais");
    fen.add(app);
    fen.setSize(400, 400);
    fen.setVisible(true);
  }

  /**
   * Dessine l'histogramme, attend la fin de la simulation puis dessine la table, sur le fil des
   * événements AWT.
   */
  private void peint() throws Exception
  {
    EventQueue.invokeAndWait(() -> app.D.paint(app.D.getGraphics()));
    if (app.D.calcul != null)
    {
      app.D.calcul.join();
    }
    EventQueue.invokeAndWait(() ->
    {
      app.D.paint(app.D.getGraphics());
      app.T.paint(app.T.getGraphics());
    });
  }

  private int somme()
  {
    int s = 0;
    for (int n : app.D.histogramme)
    {
      s += n;
    }
    return s;
  }

  @Test
  public void mainLanceVingtFamillesDeQuatreEnfantsAuPlus() throws Exception
  {
    simulnais.main(new String[0]);
    for (Frame f : Frame.getFrames())
    {
      if (f.isVisible() && f.getComponentCount() == 1 && f.getComponent(0) instanceof simulnais)
      {
        fen = f;
      }
    }
    app = (simulnais) fen.getComponent(0);
    assertEquals(400, fen.getWidth());
    assertEquals(400, fen.getHeight());
    assertEquals(50, app.D.dt);
    // les champs ont 5 et 2 colonnes, assez pour lire leurs valeurs
    assertEquals(5, app.C.tNsimul.getColumns());
    assertEquals(2, app.C.tdt.getColumns());
    // la simulation tourne hors du fil des événements : paint rend la main avant les 20 familles
    final int [] n = new int[1];
    EventQueue.invokeAndWait(() ->
    {
      app.D.retrace = true;
      app.D.paint(app.D.getGraphics());
      n[0] = somme();
    });
    assertTrue(n[0] < 20);
    peint();
    assertEquals(5, app.D.histogramme.length);
    assertEquals(20, somme());
  }

  @Test
  public void laTableReprendLHistogramme() throws Exception
  {
    ouvre();
    peint();
    int [] h = app.D.histogramme;
    assertEquals("famille\tG\tFG\tFFG\tFFFG\tFFFF\t\neffectif\t"
        + h[0] + "\t" + h[1] + "\t" + h[2] + "\t" + h[3] + "\t" + h[4] + "\t", app.T.ta.getText());
  }

  /**
   * Ok avec les textes donnés ; rend le nombre de familles simulées ensuite.
   */
  private int ok(String ns, String dt) throws Exception
  {
    app.C.tNsimul.setText(ns);
    app.C.tdt.setText(dt);
    EventQueue.invokeAndWait(() ->
        app.C.actionPerformed(new ActionEvent(app.C.ok, ActionEvent.ACTION_PERFORMED, "Ok")));
    peint();
    return somme();
  }

  @Test
  public void okRelanceAvecLesValeursLues() throws Exception
  {
    ouvre();
    peint();
    assertEquals(37, ok("37", "1"));
    // un texte qui n'est pas un nombre garde la valeur précédente
    assertEquals(37, ok("abc", "x"));
    assertEquals(1, app.D.dt);
    assertEquals("37", app.C.tNsimul.getText());
    assertEquals("1", app.C.tdt.getText());
    // 0 famille devient 1, un dt négatif devient 0
    assertEquals(1, ok("0", "-5"));
    assertEquals(0, app.D.dt);
    assertEquals("1", app.C.tNsimul.getText());
    assertEquals("0", app.C.tdt.getText());
  }

  @Test
  public void unNouveauFormatRelanceLaSimulation() throws Exception
  {
    ouvre();
    peint();
    EventQueue.invokeAndWait(() -> app.D.Nsimul = 7);
    // sans changement de taille, paint recopie le dessin sans relancer
    peint();
    assertEquals(20, somme());
    fen.setSize(500, 300);
    EventQueue.invokeAndWait(() -> fen.validate());
    peint();
    assertEquals(7, somme());
  }

  @Test
  public void leModeleSuitLesProbabilites() throws Exception
  {
    ouvre();
    peint();
    EventQueue.invokeAndWait(() ->
    {
      app.D.r = new Random(180212L);
      app.D.Nsimul = 1000;
      app.D.retrace = true;
    });
    peint();
    assertEquals(1000, somme());
    double [] p = { 0.5, 0.25, 0.125, 0.0625, 0.0625 };
    for (int k = 0; k < 5; k++)
    {
      assertEquals(p[k], app.D.histogramme[k] / 1000.0, 0.04);
    }
    assertEquals("G", app.D.FFG(0));
    assertEquals("FFG", app.D.FFG(2));
    assertEquals("FFFF", app.D.FFG(4));
  }

  @Test
  public void lesParametresDeLaPageReglentLApplet() throws Exception
  {
    final HashMap<String, String> parms = new HashMap<String, String>();
    parms.put("max", "6");
    parms.put("ns", "40");
    parms.put("dt", "abc");
    app = new simulnais();
    // la page donnée par le test : init n'appelle que getParameter
    app.setStub((AppletStub) Proxy.newProxyInstance(AppletStub.class.getClassLoader(),
        new Class<?> [] { AppletStub.class }, (o, m, a) -> parms.get(a[0])));
    app.init();
    assertEquals(7, app.D.histogramme.length);
    assertTrue(((Label) app.C.getComponent(0)).getText().startsWith("Enfants : 6 "));
    assertEquals("40", app.C.tNsimul.getText());
    assertEquals("50", app.C.tdt.getText());
    app.destroy();
    assertEquals(0, app.getComponentCount());
  }
}
