/*
 * Exemple : tient lieu de la page du navigateur qui contient l'applet simulnais.
 * Les paramètres de la page (max, ns, dt) sont donnés en arguments, sous la forme nom=valeur :
 *   java -cp target/classes exemple/page.java max=6 ns=40 dt=10
 */
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.HashMap;

public class page implements AppletStub
{
  /**
   * Paramètres de la page
   */
  HashMap<String, String> parms = new HashMap<String, String>();

  public String getParameter( String nom )
  {
    return parms.get(nom);
  }

  public boolean isActive()
  {
    return false;
  }

  public URL getDocumentBase()
  {
    return null;
  }

  public URL getCodeBase()
  {
    return null;
  }

  public AppletContext getAppletContext()
  {
    return null;
  }

  public void appletResize( int largeur, int hauteur )
  {
  }

  /**
   * Fait ce que fait le navigateur : init, start, l'applet dans une fenêtre ; stop et destroy à la fermeture.
   */
  public static void main( String [] args )
  {
    page p = new page();
    for (String a : args)
    {
      int i = a.indexOf('=');
      if (i > 0)
      {
        p.parms.put(a.substring(0, i), a.substring(i+1));
      }
    }

    final simulnais applet = new simulnais();
    applet.setStub(p);
    applet.init();
    applet.start();
    System.out.println(applet.getAppletInfo());

    Frame fenetre = new Frame("simulnais");
    fenetre.add(applet);
    fenetre.setSize(400, 400);
    fenetre.addWindowListener(new WindowAdapter()
    {
      public void windowClosing( WindowEvent e )
      {
        applet.stop();
        applet.destroy();
        System.exit(0);
      }
    });
    fenetre.setVisible(true);
  }
}
