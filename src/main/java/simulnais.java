import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Random;

/**
 * Répartition simulée des familles.
 * Une famille est représentée par une chaine de F terminée par un G. 'G' est la naissance d'un garçon et stoppe la famille ; une famille sans G a atteint le nombre maximal d'enfants. On suppose P(G)=P(F)=1/2.
 * Le but est de visualiser la distribution des différentes familles.
 *
 * Le programme crée un panneau de dessin, un controleur et une table numérique contenant les effectifs des différentes familles.
 * Lorsque la fenètre est redimensionnée, la simulation recommence automatiquement.
 *
 * Le modèle :
 * on tire un nombre aléatoire ; tant qu'il est >= 0.5 (et que le maximum n'est pas atteint) on ajoute un F.
 */
public class simulnais extends Applet
{
  /**
   * Identifiant de sérialisation
   */
  static final long serialVersionUID = 180212L;

  /**
   * Objets graphiques
   */
  controles C;
  dessin D;
  table T;

  /**
   * Cherche un paramètre d'initialisation entier
   *
   * @param parm Paramètre à lire
   * @param orig valeur par défaut si le paramètre est absent ou invalide
   */
  private int gparmi(String parm, int orig)
  {
    int res=orig;
    try
    {
      // When run through main there is no applet stub, so getParameter throws
      // NullPointerException. Both catches then keep the default value.
      res=Integer.parseInt( getParameter(parm) );
    }
    catch (NumberFormatException e)
    {
    }
    catch (NullPointerException e)
    {
    }
    return res;
  }

  /**
   * initialisalisation et placement des éléments dans le conteneur de <code>simulnais</code>
   *
   */
  public void init()
  {
    int max, Nsimul, dt;
    
    setLayout( new BorderLayout() );

    // lecture des paramètres (valeurs par défaut si absents)
    max = gparmi("max", 4);
    Nsimul = gparmi("ns", 20);
    dt = gparmi("dt", 50);

    // création des éléments graphiques : panneau pour le dessin de l'histogramme, table des effectifs, controleur
    D = new dessin( max, Nsimul, dt);
    // D is built first because the table and the controls both read its fields.
    T = new table(D);
    C = new controles( D, T );
   
    add("North", C);
    add("South", T);
    add("Center",D);

  }

  /**
   * destruction des éléments graphiques
   *
   */
  public void destroy()
  {
    remove(D);
    remove(C);
    remove(T);
  }

  /**
   * Information sur l'applet
   *
   */
  public String getAppletInfo()
  {
    return ("simulnais par A. Martin");
  }

  /**
   * classe pour le panneau de dessin de l'histogramme des familles simulées.
   *
   * Classe interne de simulnais.
   */
  protected class dessin extends Panel
  {
    /**
     * Identifiant de sérialisation
     */
    static final long serialVersionUID = 180212L;

    /**
     * Image hors écran et son objet graphique
     */
    Image img;
    Graphics g;

    /**
     * Suivi des taille de la fenètre
     */
    int w, h;

    /**
     * Nombre max d'enfants dans une famille
     */
    int max;

    /**
     * Nombre de familles simulées
     */
    int Nsimul;

    /**
     * Nombre de familles différentes (max+1), taille de l'histogramme
     */
    int bsup;
    
    /**
     * écart de temps (ms) entre les simulations
     */
    int dt;
    
    /**
     * histogramme avec un effectif pour chaque famille
     */
    int [] histogramme;

    /**
     * générateur de nombre aléatoire Random
     */
    Random r;
    
    /**
     * Boléen indiquant qu'il faut relancer la simulation (resize, modification des paramètres)
     */
    boolean retrace;

    /**
     * fil de la simulation en cours, hors du fil des événements
     */
    Thread calcul;

    /**
     * Recrée l'image hors écran si la taille du panneau a changé, relance la simulation si demandé,
     * affiche l'image hors écran puis demande la mise à jour de la table des effectifs.
     *
     */
    public void paint( Graphics gfen )
    {
      // teste si la fenètre a ou non été modifiée
      if ((img == null) || (w != getSize().width) || (h != getSize().height))
      {
        // crée une nouvelle image (avec les dimensions de la fenètre)
        w=getSize().width;
        h=getSize().height;
        // A fresh image is blank, so the simulation is always rerun to fill it.
        img=createImage( w, h );
        g = img.getGraphics();

        // trace le cadre sur l'image hors écran
        g.setColor(Color.white);
        g.fillRect(1, 1, w-2, h-2);
        g.setColor(Color.black);
        g.drawRect(0, 0, w-1, h-1);
        // oblige le rafaichissement des simulations 
        retrace=true;
      }

      // rafraichissement des simulations si demandé (redimensionnement ou controles)
      if (retrace)
      {
        // The flag is cleared before the run, so later repaints only copy the image
        // unless resize or Ok sets it again.
        retrace=false;
        // arrête la simulation en cours avant de remettre l'histogramme à zéro
        if (calcul != null)
        {
          calcul.interrupt();
          try
          {
            calcul.join();
          }
          catch (InterruptedException e)
          {
          }
        }
        // réinitialise l'histogramme
        for (int k=0; k<bsup; k++)
        {
          histogramme[k]=0;
        }

        // simulation des familles, dans un fil à part pour que paint rende la main
        calcul = new Thread(() ->
        {
        for (int k=0; k<Nsimul; k++)
        {
          // nombre de F avant le premier G (au plus max)
          int i = 0;

          // The bound is tested first, so no random draw is made once max F are reached. This
          // keeps i in 0..max, always a valid index since bsup = max+1. With max = 4 the expected
          // shares are G 1/2, FG 1/4, FFG 1/8, FFFG 1/16 and FFFF 1/16.
          while ( (i < max ) && ( r.nextDouble() >= 0.5 ))
          {
            i++;
          }

          histogramme[i]++;

          // The whole offscreen image is redrawn after each family and copied to the window at
          // once by repaint. This shows the histogram growing instead of only the final state.
          drawHistogram(g, k);

          // affichage graphique
          repaint();
          try
          {
            // The run takes about Nsimul*dt ms, off the event thread. Setting dt to 0 runs
            // without pause.
            Thread.sleep(dt);
          }
          catch (InterruptedException e)
          {
            // une nouvelle simulation remplace celle-ci
            return;
          }

        } // for k (simulations)
        });
        calcul.start();
      } // if retrace
      else
      {
        gfen.drawImage( img, 0, 0, this);
      }

      // met à jour la table des effectifs
      T.retrace=true;
      // The table is rewritten after every paint of the histogram, including plain repaints, so it
      // always matches the histogram drawn.
      T.repaint();

    } // paint

    /**
     * Trace l'histogramme après la simulation de la famille i : axes, barres, noms des familles et cadre.
     *
     */
    private void drawHistogram( Graphics g, int i )
    {
      // erase image
      g.setColor(Color.white);
      g.fillRect(1, 1, getSize().width-2, getSize().height-2);
      
      // draw axes
      g.setColor(Color.yellow);
      g.drawLine(20, getSize().height-40, getSize().width, getSize().height-40);
      g.drawLine(20, 40, 20, getSize().height-40);
      g.setColor(Color.blue);
      g.drawString("0", 5, getSize().height-40);
      // The top of the axis is labelled with the number of families simulated so far, which is the
      // count a full-height bar stands for.
      g.drawString( Integer.toString( i+1 ), 5, 40);
      
      // draw histogram bars
      for ( int k=0; k < bsup; k++ )
      {
         // Bars are spread from x = 50 to just short of the right edge. With width 400 and bsup 5
         // they fall at 50, 120, 190, 260 and 330.
         int x = k * (getSize().width - 50) / bsup + 50;
         // Bar height is scaled by the i+1 families drawn so far, so a bar holding every family
         // reaches y = 40, level with the top label. Example: height 400, 20 families, 10 in this
         // bar gives y = 360 - 10*320/20 = 200.
         int y = getSize().height-40 - histogramme[k] * (getSize().height-80) / (i+1);
         // draw bar
         g.setColor(Color.black);
         g.drawLine(x, y, x, getSize().height-40);
         // draw abscissa
         g.setColor(Color.blue);
         g.drawString( FFG( k ), x, getSize().height-10 );
      }
      
      // draw frame
      g.setColor(Color.black);
      g.drawRect(0, 0, getSize().width-1, getSize().height-1);
   }

   /**
    * Code une famille de la chaine FF...FG.
    *
    * @param k abscisse de l'histogramme (nombre de F)
    * @return k fois F, suivi d'un G si la famille n'est pas complète
    */
   public String FFG( int k )
   {
     String res="";

     for (int i=0; i<k; i++)
     {
       res+="F";
     }

     // famille incomplète : terminée par un G
     if (k<max)
    {
      // k == max is a family that reached the maximum with no boy, so it gets no G. With max = 4,
      // FFG(2) is "FFG" and FFG(4) is "FFFF".
      res+="G";
    }
    
    return res;
  }

  /**
   * Redessine sans effacer le panneau.
   */
  public void update( Graphics gfen )
  {
    // The default update clears the panel before paint. The offscreen image covers the whole
    // panel, so skipping the clear avoids flicker.
    paint(gfen);
  }

  /** 
   * @param max nombre maximal d'enfant
   * @param Nsimul nombre de familles simulées
   * @param dt delta temps de rafraichissement des simulations
   *
   */
  public dessin( int max, int Nsimul, int dt )
  {
    this.max=max;
    this.Nsimul=Nsimul;
    this.dt=dt;

    r = new Random();
    
    retrace=false;
    
    // There is one slot per possible number of F, from 0 to max.
    bsup=max+1;
    histogramme=new int[bsup];
  }

  } // class dessin

/**
 * Panneau contenant des éléments de controles (nombre de simulations et écart de temps).
 *
 */
  protected class controles extends Panel implements ActionListener
  {
    /**
     * Identifiant de sérialisation
     */
    static final long serialVersionUID = 180212L;

    dessin D;

    table T;
    
    /**
     * crée un label.
     */
    private Label ajoutlbl( String lbl )
    {
      Label res = new Label( lbl);
      res.setBackground( Color.lightGray );
      res.setFont(f);
      return res;
    }

    /**
     * crée un champ de texte.
     */
    private TextField ajouttf( int size )
    {
      TextField res = new TextField( size );
      res.setFont(f);
      return res;
    }

    /**
     * bouton de controle
     */
    Button ok;

    /**
     * Nombre de familles simulées
     */
    TextField tNsimul;

    /**
     * intervalle de temps entre les simulations
     */
    TextField tdt;

    Font f;

    public controles(dessin dessin, table table)
    {
      D=dessin;
      T=table;

      setLayout( new FlowLayout() );
      setBackground( Color.lightGray );
             
      f = new Font("Arial, Helvetica", Font.PLAIN, 10);
      
      add(ajoutlbl( "Enfants : "+Integer.toString(dessin.max)+" Simulations :" ));
      add( tNsimul = ajouttf(5) );
      tNsimul.setText(Integer.toString(dessin.Nsimul));
      
      add( ok = new Button( "Ok" ));
      ok.addActionListener(this);
      ok.setFont(f);
      
      add(ajoutlbl( "dt :" ));
      add( tdt = ajouttf(2) );
      tdt.setText(Integer.toString(dessin.dt));
    }

    public void actionPerformed( ActionEvent e )
    {	
      if( e.getSource() == ok )
      {
        try 
        {
          D.Nsimul = Integer.parseInt (tNsimul.getText());
        }
        catch (NumberFormatException nfe)
        {
        }
        // If parsing fails, the previous value is kept. Values of zero or less become 1, so at
        // least one family is simulated. The field is then rewritten with the value actually used.
        if (D.Nsimul <= 0)
        {
          D.Nsimul = 1;
        }
        tNsimul.setText(Integer.toString(D.Nsimul));

        try 
        {
          D.dt = Integer.parseInt (tdt.getText());
        }
        catch (NumberFormatException nfe)
        {
        }
        // Thread.sleep rejects a negative delay, so dt is clamped to 0.
        if (D.dt < 0)
        {
          D.dt = 0;
        }
        tdt.setText(Integer.toString(D.dt));
        
        // provoque l'affichage du D (sinon le retace du T affiche le vieux dessin ...).
        D.retrace=true;
        // Both flags are set before either repaint, so the table cannot redraw from the old
        // histogram without the drawing being rerun.
        T.retrace=true;
        D.repaint();
        T.repaint();
      }
    }

  } // class controles

  /**
    * Table des résultats : les familles et leurs effectifs sont écrits dans un TextArea lors de paint.
    */
  protected class table extends Panel
  {
    /**
     * Identifiant de sérialisation
     */
    static final long serialVersionUID = 180212L;

    TextArea ta;

    dessin D;

    /**
     * indique qu'il faut réécrire la table
     */
    boolean retrace;

    public table(dessin dessin)
    {
      D=dessin;

      setLayout( new FlowLayout() );
      setBackground( Color.lightGray );
      
      // 3 lignes et 50 colonnes
      add( ta = new TextArea("",3,50,TextArea.SCROLLBARS_HORIZONTAL_ONLY) );
      
      retrace=false;

    } // table()

    /**
     * Affiche les différents effectifs.
     */
    public void paint( Graphics g )
    {
      // setText is only called when requested, since paint can run often and the text would
      // otherwise be reset each time.
      if (retrace)
      {
        retrace=false;
        
        // lignes
        String ligne_famille="famille\t", ligne_effectif="effectif\t";
          
        // colonnes
        for (int k=0; k<D.bsup; k++)
        {
          ligne_famille+=D.FFG(k)+"\t";
          ligne_effectif+=Integer.toString(D.histogramme[k])+"\t";
        }
        
        ta.setText(ligne_famille+"\n"+ligne_effectif);
      } // if retrace
    } // table.paint()
  } // class table

  /**
   * Lance l'applet par défaut dans une fenetre 400 x 400 quelque soient arguments.
   */
  public static void main(String [] args)
  {
    final int width=400, height=400;
    
    simulnais application = new simulnais();
    // init and start are called by hand because no browser runs the applet. All parameters fall
    // back to their defaults.
    application.init();
    application.start();
    
    Frame simulator=new Frame("simulnais");
    simulator.addWindowListener(new fermer());
    simulator.add(application);
    simulator.setSize(width,height);
    simulator.setVisible(true);
  }

  /**
   * Ferme volontairement l'appli.
   */
  protected static final class fermer extends WindowAdapter
  {
    public void windowClosing(WindowEvent e)
    {
      // Closing the frame ends the whole JVM.
      System.exit(0);
    }
  }
} // class simulnais
