/*
 * Runs the agent's call-handling window. The constructor loads configuration with conf_xml, builds
 * the menus and toolbar, and starts a session through a comm_xml object whose run loop gets its
 * own thread. After that, the public handlers getStartElement, getCharacters, getEndElement and
 * error take parsed XML and connection errors. Mode flags record which element is open, so text
 * reaches the right processor. Event fields such as idCall are filled from element text and used
 * when the event's end tag arrives. Calls are kept as PTrucada panels in three parallel
 * structures: trucadas, PLlamadas and llamadaItems. trucadaActual decides which buttons are
 * enabled, and server requests go out through new Request objects.
 */
import java.awt.Component;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;

import org.netbeans.examples.lib.timerbean.Timer;
import org.xml.sax.AttributeList;

/**
 * Configuration, agent identity and connection state are static fields shared by every instance.
 * Call state and the parser mode flags belong to the instance.
 */
public class paleta extends JFrame {
	
    /** Creates new form paleta */
    public paleta(String[] args) {
	
	// logToScreen is a static that defaults to false, so this line prints only if the flag was set
	// before construction.
	if( logToScreen ) escribe("Comencem...");
	    
	// Configuration is read before the components exist, and the settings applied after
	// initComponents are read only then, so any values it sets take effect on the new window.
	conf_xml config=new conf_xml();
	config.llegeix( this );

	if( logToScreen ) escribe("Ja hem llegit la configuració");
	
	// The window is shown before the configuration flags are applied. pack() below then recomputes
	// its size from the final components.
	initComponents ();
	setVisible(true);
	
	if( StatusBar ) LStatus.setVisible(true);
	else LStatus.setVisible(false);
	if( MenuBar ) jMenuBar1.setVisible(true);
	else jMenuBar1.setVisible(false);
	if( PermiteCerrar ) MSesionSalir.setEnabled(true);
	else MSesionSalir.setEnabled(false);	
	
	// timer1 only exists once initComponents has run, so this must come after it. Each tick calls
	// timer1OnTime; ConnectionDelay defaults to 10000.
	timer1.setDelay( ConnectionDelay );
	
	pack();
	setLocation( PosIzquierdaVentana, PosSuperiorVentana );
	// This overrides the setResizable(false) in initComponents. With the default Autosize of
	// false, the window stays fixed.
	setResizable( Autosize );
	
	// The call and workstation vectors are created here, before the login dialog below, because a
	// session started from that dialog can deliver events that use them at once.
	trucadas=new Vector();
	
	estadoPuestos = new Vector();
	telefPuestos = new Vector();
	nombreAgentes = new Vector();
	agentes = new Vector();
	 
	llamadaItems = new Vector();
	group = new ButtonGroup();
	
	// With exactly three arguments (login, password, workstation), no session starts here.
	// timer1OnTime starts it on a later tick, because iniciatPerParametres is true and connectat
	// is still false. With any other count, the sesion dialog is shown and the session starts only
	// if it returns true.
	if( args.length == 3 ) {
	    sLogin = args[0];
	    sPassw = args[1];
	    sPuestoTrabajo = args[2];
	    iniciatPerParametres = true;
	}
	else {
	    sesion s=new sesion( this, true );
	    
	    if( s.getReturnStatus() ) {
		iniciatPerParametres = false;
		iniciaSesion();
	    }
	}
		
	if( BackOnStart ) toBack();
    
    }
    
    /**
     * Builds the menu bar, timer, call panel, status bar and toolbar. Every Teléfono item and
     * every toolbar button starts disabled, and session results or trucadaFocus enable them later.
     */
    private void initComponents () {
        jMenuBar1 = new JMenuBar();
        MSesion = new JMenu();
        MSesionIniciar = new JMenuItem();
        MSesionFinalizar = new JMenuItem();
        jSeparator1 = new JSeparator();
        MSesionSalir = new JMenuItem();
        MTelefono = new JMenu();
        MTelefonoMarcar = new JMenuItem();
        MTelefonoColgar = new JMenuItem();
        MTelefonoResponder = new JMenuItem();
        jSeparator2 = new JSeparator();
        MTelefonoAparcarRecuperar = new JMenuItem();
        jSeparator3 = new JSeparator();
        MTelefonoTransferir = new JMenuItem();
        MTelefonoConferenciar = new JMenuItem();
        Ventana = new JMenu();
        MAnterior = new JMenuItem();
        MSiguiente = new JMenuItem();
        MLlamadas = new JMenu();
        MAyuda = new JMenu();
        MAyudaAcerca = new JMenuItem();
        MAyudaAcercaNetcall = new JMenuItem();
        timer1 = new Timer();
        PLlamadas = new JPanel();
        LStatus = new JLabel();
        jPanel1 = new JPanel();
        BLlamar = new JButton();
        BDescolgar = new JButton();
        jPanel2 = new JPanel();
        BEstado = new JButton();
        jPanel4 = new JPanel();
        BSiguiente = new JButton();
        BAnterior = new JButton();

        MSesion.setText ("Sesión");

        MSesionIniciar.setText ("Iniciar");
        
        MSesionIniciar.addActionListener (new java.awt.event.ActionListener () {
            public void actionPerformed (java.awt.event.ActionEvent evt) {
                MSesionIniciarActionPerformed (evt);
            }
        });

        MSesion.add (MSesionIniciar);

        MSesionFinalizar.setText ("Finalizar");
        
	// Finalizar stays disabled until a successful session start result enables it in
	// getCharacters.
	MSesionFinalizar.setEnabled(false);
                
        MSesionFinalizar.addActionListener (new java.awt.event.ActionListener () {
            public void actionPerformed (java.awt.event.ActionEvent evt) {
                MSesionFinalizarActionPerformed (evt);
            }
        });

        MSesion.add (MSesionFinalizar);

        MSesion.add (jSeparator1);

        MSesionSalir.setText ("Salir");
        
        MSesionSalir.addActionListener (new java.awt.event.ActionListener () {
            public void actionPerformed (java.awt.event.ActionEvent evt) {
                MSesionSalirActionPerformed (evt);
            }
        });

        MSesion.add (MSesionSalir);

        jMenuBar1.add (MSesion);

        MTelefono.setText ("Teléfono");

        MTelefonoMarcar.setText ("Marcar");
        
        MTelefonoMarcar.setEnabled (false);
        MTelefonoMarcar.addActionListener (new java.awt.event.ActionListener () {
            public void actionPerformed (java.awt.event.ActionEvent evt) {
                MTelefonoMarcarActionPerformed (evt);
            }
        });

        MTelefono.add (MTelefonoMarcar);

        MTelefonoColgar.setText ("Colgar");
        
        MTelefonoColgar.setEnabled (false);
        MTelefonoColgar.addActionListener (new java.awt.event.ActionListener () {
            public void actionPerformed (java.awt.event.ActionEvent evt) {
                MTelefonoColgarActionPerformed (evt);
            }
        });

        MTelefono.add (MTelefonoColgar);

        MTelefonoResponder.setText ("Responder");
        
        MTelefonoResponder.setEnabled (false);
        MTelefonoResponder.addActionListener (new java.awt.event.ActionListener () {
            public void actionPerformed (java.awt.event.ActionEvent evt) {
                MTelefonoResponderActionPerformed (evt);
            }
        });

        MTelefono.add (MTelefonoResponder);

        MTelefono.add (jSeparator2);

        MTelefonoAparcarRecuperar.setText ("Aparcar/Recuperar");
        
        MTelefonoAparcarRecuperar.setEnabled (false);
        MTelefonoAparcarRecuperar.addActionListener (new java.awt.event.ActionListener () {
            public void actionPerformed (java.awt.event.ActionEvent evt) {
                MTelefonoAparcarRecuperarActionPerformed (evt);
            }
        });

        MTelefono.add (MTelefonoAparcarRecuperar);

        MTelefono.add (jSeparator3);

        MTelefonoTransferir.setText ("Transferir");
        
        MTelefonoTransferir.setEnabled (false);
        MTelefonoTransferir.addActionListener (new java.awt.event.ActionListener () {
            public void actionPerformed (java.awt.event.ActionEvent evt) {
                MTelefonoTransferirActionPerformed (evt);
            }
        });

        MTelefono.add (MTelefonoTransferir);

        MTelefonoConferenciar.setText ("Conferenciar");
        
        MTelefonoConferenciar.setEnabled (false);
        MTelefonoConferenciar.addActionListener (new java.awt.event.ActionListener () {
            public void actionPerformed (java.awt.event.ActionEvent evt) {
                MTelefonoConferenciarActionPerformed (evt);
            }
        });

        MTelefono.add (MTelefonoConferenciar);

        jMenuBar1.add (MTelefono);

        Ventana.setText ("Ventana");

        MAnterior.setText ("Contacto anterior");
        
        MAnterior.setEnabled (false);
        MAnterior.addActionListener (new java.awt.event.ActionListener () {
            public void actionPerformed (java.awt.event.ActionEvent evt) {
                // The Ventana menu items share their handlers with the toolbar arrows, so both
                // paths rotate the call panels the same way.
                BAnteriorActionPerformed (evt);
            }
        });

        Ventana.add (MAnterior);

        MSiguiente.setText ("Contacto siguiente");
        
        MSiguiente.setEnabled (false);
        MSiguiente.addActionListener (new java.awt.event.ActionListener () {
            public void actionPerformed (java.awt.event.ActionEvent evt) {
                BSiguienteActionPerformed (evt);
            }
        });

        Ventana.add (MSiguiente);

        jMenuBar1.add (Ventana);

        MLlamadas.setText ("Llamadas");
        // MLlamadas stays disabled until creaMenuItemLlamada adds the first call entry.
        MLlamadas.setEnabled (false);
        jMenuBar1.add (MLlamadas);

        MAyuda.setText ("Ayuda");
        MAyudaAcerca.setText ("Acerca de...");
        
        // The agent dialog reads tempsInici, which is set only when a session start succeeds, so
        // the item is enabled only at that point.
        MAyudaAcerca.setEnabled (false);
        MAyudaAcerca.addActionListener (new java.awt.event.ActionListener () {
            public void actionPerformed (java.awt.event.ActionEvent evt) {
                MAyudaAcercaActionPerformed (evt);
            }
        });

        MAyuda.add (MAyudaAcerca);

        MAyudaAcercaNetcall.setText ("Acerca de Netcall/Agente...");
        
        MAyudaAcercaNetcall.addActionListener (new java.awt.event.ActionListener () {
            public void actionPerformed (java.awt.event.ActionEvent evt) {
                MAyudaAcercaNetcallActionPerformed (evt);
            }
        });

        MAyuda.add (MAyudaAcercaNetcall);

        jMenuBar1.add (MAyuda);

        timer1.addTimerListener (new org.netbeans.examples.lib.timerbean.TimerListener () {
            public void onTime (java.awt.event.ActionEvent evt) {
                timer1OnTime (evt);
            }
        });

        setTitle ("Servicios CTI");
        
        setResizable (false);
        // Closing the window does nothing. The only exit path is Salir, which runs sortir and
        // which the constructor disables when PermiteCerrar is false.
        setDefaultCloseOperation (DO_NOTHING_ON_CLOSE);
        
        // PLlamadas holds one PTrucada panel per entry of trucadas, in a left-aligned row with no
        // gaps; the rotation handlers depend on that count.
        PLlamadas.setLayout (new java.awt.FlowLayout (java.awt.FlowLayout.LEFT, 0, 0));

        PLlamadas.setPreferredSize (new java.awt.Dimension (600, 90));
        PLlamadas.setAlignmentY ( ( float ) 0.0);
        PLlamadas.setAlignmentX ( ( float ) 0.0);
        PLlamadas.setBackground (java.awt.Color.white);
        // The content pane uses border-layout constraint strings: the call panel in the centre,
        // the status label to the south and the toolbar to the north.
        getContentPane ().add (PLlamadas, "Center");

        LStatus.setPreferredSize (new java.awt.Dimension (0, 16));
        LStatus.setBorder (new javax.swing.border.EtchedBorder ());
        LStatus.setForeground (java.awt.Color.black);
        LStatus.setEnabled (false);
        getContentPane ().add (LStatus, "South");

        jPanel1.setLayout (new java.awt.FlowLayout (java.awt.FlowLayout.LEFT, 0, 0));

        jPanel1.setPreferredSize (new java.awt.Dimension (181, 30));
        jPanel1.setBorder (new javax.swing.border.EtchedBorder ());
        // Toolbar icons are loaded from the root of the classpath.
        BLlamar.setIcon (new javax.swing.ImageIcon (getClass().getResource("/trucar.gif")));
        BLlamar.setPreferredSize (new java.awt.Dimension (27, 27));
        BLlamar.setToolTipText ("Llamar");
        BLlamar.setEnabled (false);
        BLlamar.addActionListener (new java.awt.event.ActionListener () {
            public void actionPerformed (java.awt.event.ActionEvent evt) {
                BLlamarActionPerformed (evt);
            }
        });

        jPanel1.add (BLlamar);

        BDescolgar.setIcon (new javax.swing.ImageIcon (getClass().getResource("/despenja.gif")));
        BDescolgar.setPreferredSize (new java.awt.Dimension (27, 27));
        BDescolgar.setToolTipText ("Descolgar");
        
	BDescolgar.setEnabled(false);
	
        BDescolgar.addActionListener (new java.awt.event.ActionListener () {
            public void actionPerformed (java.awt.event.ActionEvent evt) {
                BDescolgarActionPerformed (evt);
            }
        });

        jPanel1.add (BDescolgar);

        jPanel2.setLayout (new java.awt.FlowLayout (java.awt.FlowLayout.CENTER, 0, 0));

        jPanel2.setPreferredSize (new java.awt.Dimension (140, 26));
        jPanel2.setMinimumSize (new java.awt.Dimension (123, 27));
        BEstado.setIcon (new javax.swing.ImageIcon (getClass().getResource("/sem_rojo.gif")));
        BEstado.setPreferredSize (new java.awt.Dimension (27, 27));
        BEstado.setToolTipText ("Estado agente");
        BEstado.setMaximumSize (new java.awt.Dimension (53, 27));
        BEstado.setMinimumSize (new java.awt.Dimension (53, 27));
        BEstado.setEnabled (false);
        BEstado.addActionListener (new java.awt.event.ActionListener () {
            public void actionPerformed (java.awt.event.ActionEvent evt) {
                BEstadoActionPerformed (evt);
            }
        });

        jPanel2.add (BEstado);

        jPanel1.add (jPanel2);

        jPanel4.setLayout (new java.awt.FlowLayout (java.awt.FlowLayout.LEFT, 0, 0));

        jPanel4.setPreferredSize (new java.awt.Dimension (54, 26));
        BSiguiente.setIcon (new javax.swing.ImageIcon (getClass().getResource("/fl_abajo.gif")));
        BSiguiente.setPreferredSize (new java.awt.Dimension (27, 27));
        BSiguiente.setToolTipText ("Siguiente");
        BSiguiente.setEnabled (false);
        BSiguiente.addActionListener (new java.awt.event.ActionListener () {
            public void actionPerformed (java.awt.event.ActionEvent evt) {
                BSiguienteActionPerformed (evt);
            }
        });

        jPanel4.add (BSiguiente);

        BAnterior.setIcon (new javax.swing.ImageIcon (getClass().getResource("/fl_arriba.gif")));
        BAnterior.setPreferredSize (new java.awt.Dimension (27, 27));
        BAnterior.setToolTipText ("Anterior");
        BAnterior.setEnabled (false);
        BAnterior.addActionListener (new java.awt.event.ActionListener () {
            public void actionPerformed (java.awt.event.ActionEvent evt) {
                BAnteriorActionPerformed (evt);
            }
        });

        jPanel4.add (BAnterior);

        jPanel1.add (jPanel4);

        getContentPane ().add (jPanel1, "North");

        setJMenuBar (jMenuBar1);
        
    }
    
    private void BAnteriorActionPerformed (java.awt.event.ActionEvent evt) {
	// Rota los paneles de llamada: el último pasa a ser el primero
	if( trucadas.size() > 1 ) {
	    // Rotation relies on PLlamadas holding exactly one panel per entry of trucadas. Only the
	    // display order changes: panels A, B, C become C, A, B. trucadas and llamadaItems keep
	    // their order, so menu indices stay valid.
	    Component[] ps = PLlamadas.getComponents();
	    PLlamadas.removeAll();
	    int n = trucadas.size()-1;
	    PLlamadas.add( ps[n] );
	    for( int i = 0; i < n; i++) PLlamadas.add( ps[i] );
	    // validate() lays out the panel again, so the new order shows without resizing the window.
	    validate();
	}
    }
    
    private void BSiguienteActionPerformed (java.awt.event.ActionEvent evt) {
	// Rota los paneles de llamada: el primero pasa a ser el último
	if( trucadas.size() > 1 ) {
	    Component[] ps = PLlamadas.getComponents();
	    PLlamadas.removeAll();
	    // Example with three calls A, B, C: ps[1] and ps[2] are added first and ps[0] last, giving
	    // B, C, A.
	    int n = trucadas.size();
	    for( int i = 1; i < n; i++) PLlamadas.add( ps[i] );
	    PLlamadas.add( ps[0] );
	    validate();
	}
    }
    
    /**
     * Chooses a request from the current state code: 112 sends finalTAdmin and 32 sends
     * setEstadoAgenteDisponible. 80 with a pending change only shows a message. Anything else,
     * including 80 with no pending change, sends setEstadoAgenteNoDisponible. BEstado is enabled
     * only after estadoAgente holds a value, so the parse has a number to read.
     */
    private void BEstadoActionPerformed (java.awt.event.ActionEvent evt) {
	Integer e=new Integer( estadoAgente );
	if( e.intValue() == 112 ) new Request().finalTAdmin();
	else if( e.intValue() == 32 ) new Request().setEstadoAgenteDisponible();
	else if (e.intValue() == 80 && pedidoNoDisponible==true){ 
	JOptionPane.showMessageDialog(this,"No se puede cambiar a Disponible\n hasta que se finalice esta llamada", "Cambio a No Disponible", JOptionPane.INFORMATION_MESSAGE);
	}
	else new Request().setEstadoAgenteNoDisponible(); 
    }
    
    private void MTelefonoConferenciarActionPerformed (java.awt.event.ActionEvent evt) {
	
	// A conference needs a call with status 2. Its partner is trucadaActual if that call has
	// status 3; otherwise it is chosen by getTrucadaAparcada, which may ask the user or show a
	// message and return null.
	PTrucada p=getTrucadaActiva();
	
	if( p == null) {
	    JOptionPane.showMessageDialog(this, "Ha de tener una llamada activa");
	    return;
	}
	else {
	    if( trucadaActual.getStatus() != 3 ) {
		PTrucada aparcada=getTrucadaAparcada();
		if( aparcada != null ) {
		    // pedidaConferencia is set before the request so that the EmitidaTransferenciaLlamada
		    // and AparcadaLlamada handlers can finish the conference by creating the OUT call.
		    pedidaConferencia = true;
		    new Request().conferenciarLlamada(p.getIdCall(), aparcada.getIdCall());
		}
	    }
	    else {
		pedidaConferencia = true;
		new Request().conferenciarLlamada(p.getIdCall(), trucadaActual.getIdCall());
	    }
	}
	
	
    }
    
    private void MTelefonoTransferirActionPerformed (java.awt.event.ActionEvent evt) {
	// The receiving call is the first entry in trucadas with status 1 or 2. The other call is
	// trucadaActual if it has status 3, or otherwise the one picked by getTrucadaAparcada; if that
	// returns null, no request is sent.
	PTrucada r = getTrucadaReceptora();
	
	if( r == null) {
	    JOptionPane.showMessageDialog(this, "Ha de tener una llamada activa o alertando");
	    return;
	}
	else {
	    if( trucadaActual.getStatus() == 3 ) new Request().transferirLlamada(r.getIdCall(), trucadaActual.getIdCall());
	    else {
		PTrucada p=getTrucadaAparcada();
		if( p != null ) new Request().transferirLlamada(r.getIdCall(), p.getIdCall());
	    }
	}
    }
    
    private void MTelefonoAparcarRecuperarActionPerformed (java.awt.event.ActionEvent evt) {
	
	// Toggles hold: a current call with status 3 is retrieved, and any other status pauses it. The
	// item is enabled only when trucadaFocus has set a current call, and it is disabled again when
	// the last call ends.
	if( trucadaActual.getStatus() == 3 ) trucadaActual.recuperar();
	else trucadaActual.pausar();
	
    }
    
    private void MTelefonoColgarActionPerformed (java.awt.event.ActionEvent evt) {
	
	// Colgar is enabled only for a focused call, so trucadaActual is set whenever this runs.
	trucadaActual.penjar();
	
    }
    
    private void timer1OnTime (java.awt.event.ActionEvent evt) {
	// Retries the connection on each tick, but only for sessions started from command-line
	// arguments. Once iniciaSesion reports a connection, connectat is true and the ticks do
	// nothing.
	if( !connectat && iniciatPerParametres ) iniciaSesion();
    }
    
    private void MTelefonoResponderActionPerformed (java.awt.event.ActionEvent evt) {
	// With no call of status 2, the current call is answered at once. Otherwise the active call is
	// held, and aceptandoLlamada makes the AparcadaLlamada handler answer after the hold is
	// confirmed.
	PTrucada t = getTrucadaActiva();
	if( t == null ) {
	    aceptandoLlamada = false;
	    trucadaActual.aceptar();
	}
	else {
	    aceptandoLlamada = true;
	    t.pausar();
	}
    }
    
    private void MTelefonoMarcarActionPerformed (java.awt.event.ActionEvent evt) {
	// obtenerPuestosCreado keeps a second number dialog from opening; llamar() clears it and the
	// dialog reference once a number has been taken.
	if( !obtenerPuestosCreado ) {
	    obtenerPuestosCreado=true;
	    obtieneNumTelef = new ObtieneNumTelef(this, false);
	    obtieneNumTelef.setSize(360, 320);
	    obtieneNumTelef.show();
	}
	
    }
    
    private void MAyudaAcercaNetcallActionPerformed (java.awt.event.ActionEvent evt) {
	
	// The version text is built from the three static version fields; with the defaults it reads
	// 1.10.1031.
	javax.swing.JOptionPane.showMessageDialog (this, "NETCALL/Agente Java\nEjemplo Software\nCopyright © Ejemplo Software, 2000\n\nVersión: "+version_major+"."+version_minor+"."+version_build, "Acerca de NetCall/Agente Java", javax.swing.JOptionPane.INFORMATION_MESSAGE);
	
    }
    
    private void BLlamarActionPerformed (java.awt.event.ActionEvent evt) {
	// Same single-dialog rule as the Marcar menu item.
	if( !obtenerPuestosCreado ) {
	    obtenerPuestosCreado=true;
	    obtieneNumTelef = new ObtieneNumTelef(this, false);
	    obtieneNumTelef.setSize(360, 320);
	    obtieneNumTelef.show();
	}
    }
    
    private void BDescolgarActionPerformed (java.awt.event.ActionEvent evt) {
	// Same deferred-answer rule as MTelefonoResponderActionPerformed: an active call is held first
	// and the answer is sent when the hold event arrives.
	PTrucada t = getTrucadaActiva();
	if( t == null ) {
	    aceptandoLlamada = false;
	    trucadaActual.aceptar();
	}
	else {
	    aceptandoLlamada = true;
	    t.pausar();
	}
    }
    
    private void MSesionFinalizarActionPerformed (java.awt.event.ActionEvent evt) {
	// Only sends the request. The menus change when the FinalizarSesionAgente result arrives in
	// getCharacters.
	new Request().finalizarSesionAgente();
    }
    
    private void MSesionIniciarActionPerformed (java.awt.event.ActionEvent evt) {
	
	// After the dialog returns true, iniciaSesion opens a new connection. iniciatPerParametres is
	// left as it was, so the timer retry applies only to sessions started from arguments.
	sesion s = new sesion( this, true );
	
	if( s.getReturnStatus() ) iniciaSesion();
	
    }
    
    private void MSesionSalirActionPerformed (java.awt.event.ActionEvent evt) {
	sortir();	
    }
    
    private void MAyudaAcercaActionPerformed (java.awt.event.ActionEvent evt) {
	// tempsInici is the moment the session start result succeeded; getTime() gives it as a Date in
	// the dialog text.
	javax.swing.JOptionPane.showMessageDialog (this, "Agente: "+login+" - "+nombre+" "+apellidos+"\nPuesto: "+sPuestoTrabajo+"\nInicio de sesión: "+tempsInici.getTime(), "Acerca del agente", javax.swing.JOptionPane.INFORMATION_MESSAGE);
	
    }
    
    /**
     * Adds a radio menu entry for a call that is already in trucadas. Its label is the call's
     * index followed by its id; for example, index 1 and id 4711 give "1 - 4711". If the call is
     * not in trucadas, indexOf returns -1 and no entry is made, so callers must add the call to
     * the vector first.
     */
    private void creaMenuItemLlamada( Long id ) {
	
	escribe("Entro en creaMenuItemLlamada");
	
	int i=trucadas.indexOf( getTrucada(id) );
	
	escribe("i = "+i);
	
	if( i >= 0 ) {
	    escribe("Creo el RadioButton");
	    JRadioButtonMenuItem l=new JRadioButtonMenuItem( i+" - "+id );
	    
	    escribe("Lo agrego al grupo");
	    // The ButtonGroup keeps at most one call entry selected at a time.
	    group.add(l);
	    
	    escribe("Le pongo el actionListener");
	    l.addActionListener (new java.awt.event.ActionListener () {
		public void actionPerformed (java.awt.event.ActionEvent evt) {
		    LlamadaActionPerformed (evt);
		}
	    });
	    
	    escribe("Lo agrego a MLlamadas");
	    MLlamadas.add(l);
	    
	    escribe("Habilito MLlamadas");
	    MLlamadas.setEnabled(true);
	    
	    escribe("Lo agrego al vector");
	    // Appending keeps position i in llamadaItems matched to position i in trucadas, since each
	    // new call is appended to trucadas just before this runs.
	    llamadaItems.addElement(l);
	    
	}
    }
    
    private void LlamadaActionPerformed (java.awt.event.ActionEvent evt) {
	JRadioButtonMenuItem l=(JRadioButtonMenuItem) evt.getSource();
	// The selected entry's index in llamadaItems is used directly as the index into trucadas,
	// which relies on the two vectors staying parallel.
	int i=llamadaItems.indexOf(l);
	trucadaFocus( (PTrucada) trucadas.elementAt(i) );
    }
    
    /**
     * Empties the four workstation lists so the next GetPuestosTrabajoResponse fills them from
     * scratch. It sends no request itself.
     */
    public void obtenerPuestosTrabajo(){
	estadoPuestos.removeAllElements();
	telefPuestos.removeAllElements();
	nombreAgentes.removeAllElements();
	agentes.removeAllElements();
    }
    
    private void setBotonesDesplazamiento() {
	// The previous/next controls only make sense with two or more panels to rotate.
	if( trucadas.size() > 1 ) {
	    BAnterior.setEnabled(true);
	    BSiguiente.setEnabled(true);
	    MAnterior.setEnabled(true);
	    MSiguiente.setEnabled(true);
	}
	else {
	    BAnterior.setEnabled(false);
	    BSiguiente.setEnabled(false);
	    MAnterior.setEnabled(false);
	    MSiguiente.setEnabled(false);
	}
    }
    
    /**
     * Makes p the current call, selects its menu entry and enables actions for its status. Status
     * 1 allows answering, or only hanging up when tipoContacto is 2. Status 2 allows dialing,
     * hanging up and hold; status 3 is the same without hang-up; status 4 allows only hang-up.
     * Transfer and conference also need more than one call. Any other status leaves the buttons as
     * they were. p must not be null.
     */
    public void trucadaFocus( PTrucada p ) {
	
	trucadaActual = p;
	
	escribe("Entro en trucadaFocus");
	
	int i=trucadas.indexOf(p);
	
	escribe("Indice de la llamada = "+i);
	
	if( i >=0 ) {
	    escribe("Selecciono el item de la llamada "+ ( (JRadioButtonMenuItem) llamadaItems.elementAt(i) ).getText() );
	    ( (JRadioButtonMenuItem) llamadaItems.elementAt(i) ).setSelected(true);
	}
	
	escribe("Llamo a setBotonesDesplazamiento");
	
	setBotonesDesplazamiento();
	
	escribe("Status = "+p.getStatus());
	
	switch( p.getStatus() ) {
	    case 1:
		BLlamar.setEnabled( false );
		MTelefonoMarcar.setEnabled( false);
		
		if(trucadaActual.getTipoContacto().intValue() != 2 ) {
		    BDescolgar.setEnabled( true );
		    MTelefonoResponder.setEnabled( true );
		    MTelefonoColgar.setEnabled( false );
		}
		else {
		    MTelefonoColgar.setEnabled( true );
		    BDescolgar.setEnabled( false );
		    MTelefonoResponder.setEnabled( false );
		}
		
		MTelefonoAparcarRecuperar.setEnabled( false );
		MTelefonoTransferir.setEnabled( false );
		MTelefonoConferenciar.setEnabled( false );
		
		break;
	    case 2:
		BDescolgar.setEnabled( false );
		MTelefonoResponder.setEnabled( false );
		
		BLlamar.setEnabled( true );
		MTelefonoMarcar.setEnabled( true );
		MTelefonoColgar.setEnabled( true );
		MTelefonoAparcarRecuperar.setEnabled( true );
		if( trucadas.size() > 1 ) {
		    MTelefonoTransferir.setEnabled( true );
		    MTelefonoConferenciar.setEnabled( true );
		}
		else {
		    MTelefonoTransferir.setEnabled( false );
		    MTelefonoConferenciar.setEnabled( false );
		}
		break;
	    case 3:
		BDescolgar.setEnabled( false );
		MTelefonoResponder.setEnabled( false );
		
		BLlamar.setEnabled( true );
		MTelefonoMarcar.setEnabled( true );
		MTelefonoColgar.setEnabled( false );
		MTelefonoAparcarRecuperar.setEnabled( true );
		if( trucadas.size() > 1 ) {
		    MTelefonoTransferir.setEnabled( true );
		    MTelefonoConferenciar.setEnabled( true );
		}
		else {
		    MTelefonoTransferir.setEnabled( false );
		    MTelefonoConferenciar.setEnabled( false );
		}
		
		break;
	    case 4:
		BDescolgar.setEnabled( false );
		MTelefonoResponder.setEnabled( false );
		
		BLlamar.setEnabled( false );
		MTelefonoMarcar.setEnabled( false );
		MTelefonoColgar.setEnabled( true );
		MTelefonoAparcarRecuperar.setEnabled( false );
		MTelefonoTransferir.setEnabled( false );
		MTelefonoConferenciar.setEnabled( false );
		break;
	}
	
	escribe("Selecciono como pulsada la llamada "+trucadaActual.getIdCall().intValue() );
	
	// The focused panel is drawn as pressed and every other panel as released, so exactly one call
	// is highlighted.
	trucadaActual.setBColorPressed(true);
	
	for(int j = 0; j < trucadas.size(); j++) {
	    if( trucadas.elementAt(j) != trucadaActual ) {
		
		escribe("Selecciono como no pulsada la llamada "+( (PTrucada) trucadas.elementAt(j) ).getIdCall().intValue() );
		
		( (PTrucada) trucadas.elementAt(j) ).setBColorPressed(false);
	    }
	}
	
    }
    
    /**
     * Removes a finished call from the menu, the button group, llamadaItems, trucadas and the
     * panel. A call that is not in trucadas is ignored. If the removed call was the current one,
     * focus moves to the first remaining call, or the controls reset to the no-call state when
     * none remain.
     */
    public void trucadaAcaba( PTrucada p ) {
	
	int i=trucadas.indexOf( p );
	
	escribe("CallId = "+p.getIdCall().intValue() );
	
	if( i >=0 ) {
	    escribe( "Borro el item de la llamada de MLlamadas" );
	    MLlamadas.remove( (JRadioButtonMenuItem) llamadaItems.elementAt(i) );
	    escribe( "Borro el RadioButton de su grupo" );
	    group.remove( (JRadioButtonMenuItem) llamadaItems.elementAt(i) );
	    escribe( "Borro el RadioButton del vector" );    
	    // Removing index i from llamadaItems and the same call from trucadas keeps the two vectors
	    // parallel.
	    llamadaItems.removeElementAt( i );
	    escribe( "Borro la llamada del vector" );
	    trucadas.removeElement( p );
	    escribe( "Borro la llamada del panel" );
	    PLlamadas.remove( p );
	    // pack() shrinks the window to fit the remaining panels.
	    pack();
	    repaint();
	    if( p == trucadaActual ) {
		if( trucadas.isEmpty() ) {
		    escribe( "Vector vacío" );
		    trucadaActual = null;
		    BLlamar.setEnabled( true );
		    BDescolgar.setEnabled( false );
		    MTelefonoMarcar.setEnabled( true );
		    MLlamadas.setEnabled(false);
		    MAnterior.setEnabled(false);
		    MSiguiente.setEnabled(false);
		    BAnterior.setEnabled(false);
		    BSiguiente.setEnabled(false);
		    MTelefonoColgar.setEnabled( false );
		    MTelefonoAparcarRecuperar.setEnabled( false );
		    MTelefonoTransferir.setEnabled( false );
		    MTelefonoConferenciar.setEnabled( false );
		}
		else {
		    escribe( "Vector no vacío, llamo a trucadaFocus" );
		    trucadaFocus( ( PTrucada ) trucadas.elementAt( 0 ) );
		}
	    }
	}
    }
    
    public void sortir() {
	
	// The session end request is sent, the configuration is written if newConfig is set, and then
	// the process exits without waiting for the server's answer.
	new Request().finalizarSesionAgente();
	
	if( newConfig ) {
	    conf_xml config=new conf_xml();
	    config.escriu();
	}
	System.exit( 0 );
    }
    
    /**
     * Each start creates a new comm_xml. On success its run loop starts on a new thread, and the
     * stream start tag then triggers the session request in getStartElement. On failure, the
     * connection status is shown and Iniciar is enabled again for a retry.
     */
    private void iniciaSesion() {
	
	commObj=new comm_xml( this );
	
	connectat=commObj.status();
	
	if( connectat ) {
	    LStatus.setText("Conexión con el servidor establecida");
	    
	    thread_comm_xml = new Thread( commObj );
	    
	    thread_comm_xml.start();
	    
	    toBack();
	    
	}
	else {
	    LStatus.setText( commObj.getStatus() );	    
	    MSesionIniciar.setEnabled(true);
	}
    }
    
    private void finalizaConexion() {
	// Sent when a Response element closes while connectat is false, which happens after a
	// successful session end.
	commObj.envia( "</stream>" );
    } 
    
    /**
     * Linear search that compares ids by long value. It returns null when no call matches, and id
     * must not be null.
     */
    private PTrucada getTrucada( Long id ) {
	for(int i = 0; i < trucadas.size(); i++ ) {
	    PTrucada p=(PTrucada) trucadas.elementAt(i);
	    if( p.getIdCall().longValue() == id.longValue() ) {
		return p;
	    }
	}
	return null;
    }
    
    /**
     * Returns the first call with status 2 in trucadas order, which is not necessarily the order
     * shown on screen after a rotation.
     */
    public PTrucada getTrucadaActiva() {
	
	for(int i = 0; i < trucadas.size(); i++ ) {
	    PTrucada p=(PTrucada) trucadas.elementAt(i);
	    if( p.getStatus() == 2 ) return p;
	}
	return null;
    }
    
    /**
     * Counts calls with status 3; the Establecida handlers use it to decide whether to raise the
     * window.
     */
    private int numTrucadaAparcada() {
	int i=0;
	
	for(int j = 0; j < trucadas.size(); j++ ) {
	    if( ( (PTrucada) trucadas.elementAt(j) ).getStatus() == 3 ) i++;
	}
	
	return i;
    }
    
    /**
     * Collects the ids of all status-3 calls as strings. With one, that call is returned without
     * asking. With more than one, only the first and last ids are offered; for held ids 10, 20 and
     * 30 the choices are 10 and 30, and cancelling returns null. With none, a message is shown and
     * null is returned.
     */
    public PTrucada getTrucadaAparcada() {
	
	Vector posiblesIdCall = new Vector();
	
	for(int i = 0; i < trucadas.size(); i++ ) {
	    PTrucada p=(PTrucada) trucadas.elementAt(i);
	    if( p.getStatus() == 3 ) {
		posiblesIdCall.addElement(p.getIdCall().toString());
	    }
	}
	
	if(posiblesIdCall.size() > 1) {
	    Object IdCalls[] = {posiblesIdCall.firstElement(), posiblesIdCall.lastElement()};
	    
	    String idCallSeleccionada = (String)JOptionPane.showInputDialog(null, "Escoja una llamada aparcada", "Elegir llamada",JOptionPane.QUESTION_MESSAGE, null, IdCalls, IdCalls[0] );
	    if(idCallSeleccionada != null) {
		return getTrucada(new Long(idCallSeleccionada));
	    }
	    return null;
	} 
	else if(posiblesIdCall.size() == 1) {
	    return getTrucada(new Long((String)posiblesIdCall.firstElement()));
	} 
	else {
	    JOptionPane.showMessageDialog(this, "Ha de tener una llamada en espera");
	    return null;   
	}
    }
    
    
    /**
     * Returns the first call with status 1 or 2, used as the receiving side of a transfer.
     */
    public PTrucada getTrucadaReceptora() {
	
	for(int i = 0; i < trucadas.size(); i++ ) {
	    PTrucada p=(PTrucada) trucadas.elementAt(i);
	    if( p.getStatus() == 1 || p.getStatus() == 2 ) return p;
	}
	return null;
    }
    
    /**
     * Maps estadoAgente to the state button. 32 shows sem_rojo.gif, 112 shows sem_ambar.gif, and
     * any other code except 16 shows sem_verde.gif; each of these enables the button and clears
     * pedidoNoDisponible. 16 only disables the button and leaves both icon and flag as they were.
     */
    private void setSemaforo() {
	Integer e=new Integer( estadoAgente );	
	if( e.intValue() == 32 ) {
	    BEstado.setIcon( new javax.swing.ImageIcon( getClass().getResource("/sem_rojo.gif") ));
	    BEstado.setEnabled(true);
	    pedidoNoDisponible = false;
	}
	else if( e.intValue() == 16 ) BEstado.setEnabled( false );
	else if( e.intValue() == 112 ) {
	    BEstado.setIcon(new javax.swing.ImageIcon( getClass().getResource("/sem_ambar.gif") ));
	    BEstado.setEnabled(true);
	    pedidoNoDisponible = false;
	}
	else {
	    BEstado.setIcon(new javax.swing.ImageIcon( getClass().getResource("/sem_verde.gif") ));
	    BEstado.setEnabled(true);
	    pedidoNoDisponible = false;
	}
    }
    
    /**
     * Start tags inside GetObjetoAgenteResponse need no handling; getStartElement has already
     * stored the tag in ultimTag for the text handler.
     */
    private void processaGetObjetoAgente( String name, AttributeList attrs ) {
	
    }
    
    
    /**
     * Start tags inside an Event turn on flags that limit which following text is stored.
     * LlamadaFallida opens capture of CalledDevice and Causa and clears the old cause. The
     * transfer events redirect IdCall to tIdCall and allow the previous call ids. The other three
     * limit capture of Estado, HoldingDevice and RetrievingDevice to their own event.
     */
    private void processaEvents( String name, AttributeList attrs ) {
	if( name == "LlamadaFallida" ) {
	    llamadaFallida = true;
	    causaEv = null;
	}
	else if( name == "RecibidaTransferenciaLlamada" || name == "EmitidaTransferenciaLlamada" ) enTransfer = true;
	else if( name == "NuevoEstadoAgente") modeNuevoEstadoAgente = true;
	else if( name == "AparcadaLlamada") modeAparcadaLlamada = true;
	else if( name == "RecuperadaLlamada") modeRecuperadaLlamada = true;
    }
    
    
    private void processaFiGetObjetoAgente( String name ) {
	
    }
    
    /**
     * Runs for every end tag while an Event is open. An event's own end tag acts on the fields
     * filled from its child text, and the Event end tag leaves event mode.
     */
    private void processaFiEvents( String name ) {
	if( name == "AlertandoLlamadaEnCampanya" ) {
	    
	    // A call already known from an earlier event is only focused again. A new one is added to
	    // trucadas, PLlamadas and the menu in that order, since creaMenuItemLlamada looks up the
	    // call in trucadas.
	    PTrucada t = getTrucada( idCall );
	    if( t == null ) {
		t=new PTrucada( this, idCampanya, idSujeto, idAgente, idCall, tContacto, tipoContacto, devInterloc, idContacto );
		trucadas.addElement( t );
		PLlamadas.add( t );
		creaMenuItemLlamada(idCall);
		pack();
	    }
	    trucadaFocus(t);
	    
	    if( PopUpEnabled ) {
		toBack();
		toFront();
	    }
	    
	}
	else if( name == "AlertandoLlamadaAgente" ) {
	    
	    PTrucada t = getTrucada( idCall );
	    if( t == null ) {
		t=new PTrucada( this, idAgenteLocal, idAgenteInterloc, idCall, tContacto, tipoContacto, devInterloc, idContacto );
		trucadas.addElement( t );
		PLlamadas.add( t );
		creaMenuItemLlamada(idCall);
		pack();
	    }
	    
	    trucadaFocus(t);
	    
	    if( PopUpEnabled ) {
		toBack();
		toFront();
	    }
	    
	}
	else if( name == "EstablecidaLlamadaEnCampanya" ) {
	    
	    PTrucada t = getTrucada( idCall );
	    
	    if( t == null ) {
		t=new PTrucada( this, idCampanya, idSujeto, idAgente, idCall, tContacto, tipoContacto, devInterloc, idContacto );
		
		trucadas.addElement( t );
		PLlamadas.add( t );
		creaMenuItemLlamada(idCall);
		pack();
	    }
	    
	    // establecida refreshes the panel with this event's field values. It runs for new and
	    // existing calls alike.
	    t.establecida(idCampanya, idSujeto, idAgente, idCall, tContacto, tipoContacto, devInterloc, idContacto );
	    trucadaFocus(t);
	    
	    // The window comes to the front when a held call exists and this contact has type 2.
	    // Otherwise PopDownOnPickup sends it back.
	    if( numTrucadaAparcada() > 0 && t.getTipoContacto().intValue() == 2 ) toFront();
	    else if( PopDownOnPickup ) toBack();
	    
	}
	else if( name == "EstablecidaLlamadaAgente" )  {
	    
	    PTrucada t = getTrucada( idCall );
	    
	    if( t == null ) {
		t = new PTrucada( this, idAgenteLocal, idAgenteInterloc, idCall, tContacto, tipoContacto, devInterloc, idContacto );
		trucadas.addElement( t );
		PLlamadas.add( t );
		creaMenuItemLlamada(idCall);
		pack();
	    }
	    
	    t.establecida(idAgenteLocal, idAgenteInterloc, idCall, tContacto, tipoContacto, devInterloc, idContacto );
	    trucadaFocus(t);
	    
	    if( numTrucadaAparcada() > 0 && t.getTipoContacto().intValue() == 2 ) toFront();
	    else if( PopDownOnPickup ) toBack();
	}
	else if( name == "ColgadaLlamada" ) {
	    
	    // The panel is only marked as hung up here. It stays in trucadas until trucadaAcaba
	    // removes it.
	    PTrucada p = getTrucada( idCall );
	    
	    if( p != null )
		p.colgada(idAgenteLocal, idCall, tFinal, idSentido, devInterloc, idContacto );
	    
	    if( PopDownOnClear ) toBack();
	}
	else if( name == "LlamadaFallida" ) {
	    // The flag is cleared so that text after this event no longer overwrites calledDevice and
	    // causaEv.
	    llamadaFallida = false;
	    PTrucada p = getTrucada( idCall );
	    if( p != null ) {
		p.fallada(idCall, causaEv );
		MTelefonoColgar.setEnabled( true );
	    }
	    else {
		// For a failed call that has no panel, the code acts only when the called device differs
		// from the agent's own phone. It hangs up by id, refocuses the first remaining call,
		// reports the cause and enables dialing again.
		if( ! device.equals(calledDevice) ) {
		    new Request().colgarLlamada( idCall );
		    if( trucadas.size() > 0 ) trucadaFocus( (PTrucada) trucadas.firstElement() );
		    JOptionPane.showMessageDialog(this,"La llamada al " + calledDevice + " ha fallado.\nCausa: " + causaEv);
		    BLlamar.setEnabled( true );
		    MTelefonoMarcar.setEnabled( true );
		}
	    }
	}
	else if( name == "AparcadaLlamada") {
	    modeAparcadaLlamada=false;
	    // Holds reported for other devices are ignored; device is the agent's phone, taken from
	    // the Telefono field of GetObjetoAgenteResponse.
	    if( holdingDevice.equals( device ) )  {
		PTrucada p = getTrucada( idCall );
		if( p != null ) p.aparcada( idCall );
		
		// Only one pending follow-up runs per confirmed hold, in this priority: a deferred answer
		// (set by MTelefonoResponderActionPerformed or BDescolgarActionPerformed), then a requested
		// conference, then an incoming transfer. Each flag is cleared before it acts, so a later
		// hold of another call does not repeat the action.
		if( aceptandoLlamada ) {
		    aceptandoLlamada = false;
		    trucadaActual.aceptar();
		}
		else if( pedidaConferencia ) {
		    pedidaConferencia=false;
		    creaLlamadaTransferida("OUT");
		}
		else if( transfiriendoLlamada ) {
		    transfiriendoLlamada = false;
		    creaLlamadaTransferida("IN");
		}
		
	    }
	}
	else if( name == "RecuperadaLlamada") {
	    modeRecuperadaLlamada=false;
	    // Retrievals count only for the agent's own device. The retrieved call becomes the current
	    // one.
	    if( retrievingDevice.equals( device ) )  {
		PTrucada p = getTrucada( idCall );
		if( p != null ) {
		    p.recuperada( idCall );
		    trucadaFocus(p);
		}
	    }
	}
	else if( name == "RedirigidaLlamada" ) {
	    // A redirected call is handled the same way as a hung-up call.
	    PTrucada p = getTrucada( idCall );
	    if( p != null )
		p.colgada(idAgenteLocal, idCall, tFinal, idSentido, devInterloc, idContacto );
	    
	    if( PopDownOnClear ) toBack();
	}
	else if( name == "EmitidaTransferenciaLlamada" ) {
	    escribe("*** Hem rebut EmitidaTransferenciaLlamada");
	    enTransfer=false;
	    // Both calls that were merged by the transfer are removed. Ids not found among the calls
	    // are skipped.
	    PTrucada p1=getTrucada(firstPrevIdCall);
	    PTrucada p2=getTrucada(secondPrevIdCall);
	    if( p1 != null ) {
		trucadaAcaba(p1);
		escribe("He borrado la llamada "+p1.getIdCall().intValue());
	    }	    
	    if( p2 != null ) {
		trucadaAcaba(p2);
		escribe("He borrado la llamada "+p2.getIdCall().intValue());
	    }
	    
	    // For a pending conference, any other active call is held first. pedidaConferencia then
	    // stays true, so the AparcadaLlamada handler creates the OUT call after the hold. With no
	    // such call, the OUT call is created now and the flag is cleared.
	    if( pedidaConferencia ) {
		PTrucada t=getTrucadaActiva();
		if( t != null && !t.getIdCall().equals(firstPrevIdCall) && !t.getIdCall().equals(secondPrevIdCall) ) t.pausar();
		else {
		    creaLlamadaTransferida("OUT");
		    pedidaConferencia = false;
		}
	    }
	}
	else if( name == "RecibidaTransferenciaLlamada" ) {
	    
	    enTransfer=false;
	    
	    escribe("Se recibe el tag de final de RecibidaTransferencia de llamada");
	    // Only one earlier call is removed: the first previous id if it is known, otherwise the
	    // second.
	    PTrucada p=getTrucada(firstPrevIdCall);
	    if( p == null ) p = getTrucada(secondPrevIdCall);
	    
	    if( p != null ) {
		trucadaAcaba(p);
		escribe("He borrado la llamada "+p.getIdCall().intValue());
	    }
	    
	    PTrucada t = getTrucadaActiva();
	    
	    // If another active call exists, it is held and transfiriendoLlamada makes the
	    // AparcadaLlamada handler create the IN call later. Otherwise the IN call is created now.
	    if( t != null && ( !t.getIdCall().equals(firstPrevIdCall) && !t.getIdCall().equals(secondPrevIdCall) ) ) {
		escribe("Pauso la llamada activa, id = "+t.getIdCall().intValue());
		transfiriendoLlamada = true;
		t.pausar();
	    }
	    else creaLlamadaTransferida("IN");
	    
	}
	else if( name == "Event" ) modeEvent=false;
	else if( name == "NuevoEstadoAgente" ) modeNuevoEstadoAgente=false;
    }
    
    /**
     * Builds a call panel from the transfer fields and tIdCall, with sentido "IN" or "OUT". It is
     * added to the vector before the menu entry is made, because creaMenuItemLlamada looks it up
     * there, and is then focused.
     */
    private void creaLlamadaTransferida(String sentido) {
	escribe("Entro en  creaLlamadaTransferida y creo la llamada nueva");
	PTrucada t=new PTrucada( this, idTransferencia, tipoContacto, idCampanya, idDocumento, info, idSujetoTransferido, tIdCall, sentido );
	escribe("Agrego la llamada al vector");
	trucadas.addElement(t);
	escribe("Agrego la llamada al panel");
	PLlamadas.add( t );
	pack();
	escribe("Llamo a creaMenuItemLlamada");
	creaMenuItemLlamada(tIdCall);
	escribe("Llamo a trucadaFocus");
	trucadaFocus(t);
	escribe("Acabo creaLlamadaTransferida");        
    }
    
    
    /**
     * Stores the text of GetObjetoAgenteResponse children, keyed by the last start tag. Telefono
     * sets device, which the hold, retrieve and failure handlers compare against.
     */
    private void processaDinsGetObjetoAgente( String s ) {
	if( ultimTag == "Nombre" ) nombre = s;
	else if( ultimTag == "Apellidos" ) apellidos=s;
	else if( ultimTag == "TipoAgente" ) tipoAgente=new Integer(s);
	else if( ultimTag == "DNI" ) DNI=s;
	else if( ultimTag == "Login" ) login=s;
	else if( ultimTag == "Telefono" ) device = s;
	
    }
    
    /**
     * Appends each workstation value to its own list. Entries stay aligned only while the end-tag
     * padding below fills any gaps.
     */
    private void processaGetPuestosTrabajo( String s ){
	if( ultimTag == "Telefono" ) telefPuestos.addElement(s);
	else if( ultimTag == "Estado" ) estadoPuestos.addElement(s);
	else if( ultimTag == "NombreAgente" ) nombreAgentes.addElement(s);
	else  if( ultimTag == "TipoAgente" ) agentes.addElement(s);
    }
    
    
    private void processaFiGetPuestosTrabajo( String s ) {
	// An empty NombreAgente or TipoAgente element delivers no text, so its end tag pads the list.
	// For example, after three phones and two names, a closing NombreAgente adds "Desconocido" as
	// the third name; a missing agent type becomes "4".
	if( s == "NombreAgente" && nombreAgentes.size() < telefPuestos.size() ) nombreAgentes.addElement( "Desconocido" );
	else if( s == "TipoAgente" && agentes.size() < telefPuestos.size() ) agentes.addElement( "4" );	
    }
    
    
    /**
     * Logs to the console when logToScreen is set, and to sesion.log under logPathName when
     * logToFile is set. The file is opened in append mode and closed for each message, and write
     * errors are dropped so logging never stops the caller.
     */
    public void escribe(String s) {
	if( logToScreen ) System.out.println(s+"\n");
	
	if( logToFile ) {
	    try {
		FileWriter fitxer = new FileWriter( logPathName + "sesion.log", true );
		fitxer.write(s+"\n");
		fitxer.flush();
		fitxer.close();
	    }
	    catch ( IOException e ) { }
	}
    }
    
    
    /**
     * Stores event text in the field named by the last start tag. Fields are overwritten by each
     * event and never cleared, so a value missing from an event keeps the previous event's value.
     * Numeric tags are parsed with new Long or new Integer, which throw NumberFormatException on
     * non-numeric text. Flag-gated tags are stored only inside the event that opened their flag.
     */
    private void processaDinsEvent( String s ) {
	
	if( ultimTag == "IdCampanya" ) idCampanya = new Long(s);
	else if( ultimTag == "IdSujeto" ) idSujeto = new Long(s);
	else if( ultimTag == "IdAgente" ) idAgente = new Long(s);
	else if( ultimTag == "IdCall" ) {
	    // During a transfer event, IdCall goes to tIdCall, the id of the new transferred call, and
	    // idCall keeps the last ordinary call id.
	    if( enTransfer ) tIdCall = new Long(s);
	    else idCall = new Long(s);
	}
	else if( ultimTag == "tContacto" ) tContacto = s;
	else if( ultimTag == "TipoContacto" ) tipoContacto = new Integer(s);
	else if( ultimTag == "DevInterloc" ) devInterloc = s;
	else if( ultimTag == "IdContacto" ) idContacto = new Long(s);
	else if( ultimTag == "IdAgenteLocal" ) idAgenteLocal = new Long(s);
	else if( ultimTag == "IdAgenteInterloc" ) idAgenteInterloc = new Long(s);
	else if( ultimTag == "tFinal" ) tFinal = s;
	else if( ultimTag == "IdSentido" ) idSentido = new Integer(s);
	else if( ultimTag == "IdTransferencia" ) idTransferencia = new Long(s);
	else if( ultimTag == "IdDocumento" ) idDocumento = new Long(s);
	else if( ultimTag == "Info" ) info = s;
	else if( ultimTag == "IdSujetoTransferido" ) idSujetoTransferido = s;
	else if( ultimTag == "HoldingDevice" && modeAparcadaLlamada ) holdingDevice = s;
	else if( ultimTag == "RetrievingDevice" && modeRecuperadaLlamada ) retrievingDevice = s;
	else if( ultimTag == "CalledDevice" && llamadaFallida ) calledDevice = s;
	else if( ultimTag == "Causa" && llamadaFallida )  causaEv = s;
	else if( ultimTag == "FirstPrevIdCall" && enTransfer ) firstPrevIdCall = new Long(s);
	else if( ultimTag == "SecondPrevIdCall" && enTransfer ) secondPrevIdCall = new Long(s);
	else if( ultimTag == "Estado" && modeNuevoEstadoAgente ) {
	    estadoAgente = s;
	    // An agent state of 112 sends finalTAdmin right away unless readyExplicit is set. The same
	    // rule is applied to GetEstadoAgenteResponse in getCharacters.
	    if( new Integer(s).intValue() == 112 && ! readyExplicit ) new Request().finalTAdmin();
	    escribe("Nuevo estado = " + s);
	    setSemaforo();
	}
    }    
    
    public void getStartElement( String name, AttributeList attrs ) {
	
	// ultimTag is recorded before anything else, because the text handlers choose their target
	// field from it.
	ultimTag = name;
	
	// The stream start tag sends the session start request. Inside an Event or a
	// GetObjetoAgenteResponse, start tags go to that element's processor instead of setting
	// response flags.
	if( name.compareTo("stream") == 0 ) new Request().iniciarSesionAgente();
	else if( modeEvent ) processaEvents( name, attrs );
	else if( modeGetObjetoAgente ) processaGetObjetoAgente( name, attrs );
	else if( name == "Event" ) modeEvent = true;
	else if( name == "Response" ) modeResposta=true;
	else if( name == "IniciarSesionAgenteResponse" ) modeIniciarSesionAgente=true;
	else if( name == "FinalizarSesionAgenteResponse" ) modeFinalizarSesionAgente=true;
	else if( name == "AceptarLlamadaResponse" ) modeAceptarLlamada=true;
	else if( name == "ColgarLlamadaResponse" ) modeColgarLlamada=true;
	else if( name == "RealizarLlamadaResponse" ) modeRealizarLlamada=true;
	else if( name == "Resultado" ) modeResultado=true;
	else if( name == "Causa" ) modeCausa=true;
	else if( name == "GetObjetoAgenteResponse" ) modeGetObjetoAgente=true;
	else if( name == "GetPuestosTrabajoResponse" ) modeGetPuestosTrabajo=true;
	else if( name == "AparcarLlamadaResponse" ) modeAparcarLlamada=true;
	else if( name == "RecuperarLlamadaResponse" ) modeRecuperarLlamada=true;
	else if( name == "TransferirLlamadaResponse" ) modeTransferirLlamada=true;
	else if( name == "ConferenciarLlamadaResponse" ) modeConferenciarLlamada=true;
	else if( name == "FinalTAdminResponse") modeFinalTAdmin=true;
	else if( name == "SetEstadoAgenteResponse") modeSetEstadoAgente=true;
	else if( name == "GetEstadoAgenteResponse") modeGetEstadoAgente = true;
	
    }
    
    
    public void getEndElement( String name ) {
	
	// While an Event is open, every end tag, including Event itself, goes to processaFiEvents,
	// which clears modeEvent.
	if( modeEvent ) processaFiEvents( name );
	else if( name == "Response" ) {
	    modeResposta=false;
	    
	    if( ! connectat ) finalizaConexion();
	}
	else if( name == "IniciarSesionAgenteResponse" ) modeIniciarSesionAgente=false;
	else if( name == "FinalizarSesionAgenteResponse" ) modeFinalizarSesionAgente=false;
	else if( name == "AceptarLlamadaResponse" ) modeAceptarLlamada=false;
	else if( name == "ColgarLlamadaResponse" ) modeColgarLlamada=false;
	else if( name == "RealizarLlamadaResponse" ) modeRealizarLlamada=false;
	else if( name == "Resultado" ) modeResultado=false;
	else if( name == "Causa" ) modeCausa=false;
	else if( name == "GetObjetoAgenteResponse" ) {
	    modeGetObjetoAgente=false;
	    // Titulo defaults to null, so the title is built from the agent's name unless
	    // configuration sets one.
	    if( Titulo == null ) setTitle("NetCall/Agente Java - "+nombre+" "+apellidos);
	    else setTitle( Titulo );
	    // Requesting the agent state here chains the startup: session result, then agent object,
	    // then agent state, which sets the state button.
	    new Request().getEstadoAgente();
	}
	else if( name == "GetPuestosTrabajoResponse" ) {
	    // The response's own end tag is checked before the generic modeGetPuestosTrabajo branch
	    // below, so it closes the mode and refreshes an open number dialog instead of being
	    // treated as a padding tag.
	    modeGetPuestosTrabajo = false;
	    
	    if( obtieneNumTelef != null ) {
		escribe("***************************** obtieneNumTelef != null *****obtenerPuestosTrabajo = true******");
		obtieneNumTelef.actualizaPuestos();
	    }
	    else escribe("***************************** obtieneNumTelef = null *****obtenerPuestosTrabajo = true******");
	}
	else if( modeGetPuestosTrabajo ) processaFiGetPuestosTrabajo( name );
	else if( name == "AparcarLlamadaResponse" ) modeAparcarLlamada=false;
	else if( name == "RecuperarLlamadaResponse" ) modeRecuperarLlamada=false;
	else if( name == "TransferirLlamadaResponse" ) modeTransferirLlamada=false;
	else if( name == "ConferenciarLlamadaResponse" ) modeConferenciarLlamada=false;
	else if( name == "FinalTAdminResponse" ) modeFinalTAdmin=false;
	else if( name == "SetEstadoAgenteResponse" ) modeSetEstadoAgente=false;
	else if( name == "GetEstadoAgenteResponse" ) modeGetEstadoAgente=false;
	
    }
    
    
    
    /**
     * Text goes to the open event or data response first. Otherwise a Resultado value is read for
     * whichever response flag is open: nonzero means success and zero means failure. Causa text is
     * shown as an error after the status line the result just set, and Estado inside
     * GetEstadoAgenteResponse updates the state.
     */
    public void getCharacters( String s ) {
	if( modeEvent ) processaDinsEvent( s );
	else if( modeGetObjetoAgente ) processaDinsGetObjetoAgente( s );
	else if( modeGetPuestosTrabajo ) processaGetPuestosTrabajo( s );
	else if( modeResultado ) {
	    
	    if( modeIniciarSesionAgente ) {
		// A successful start enables dialing and the agent dialog, records the start time and
		// requests the agent object.
		if( new Integer(s).intValue() != 0 ) {
		    LStatus.setText("Sesión iniciada.");
		    MSesionIniciar.setEnabled(false);
		    MSesionFinalizar.setEnabled(true);
		    BLlamar.setEnabled( true );
		    MTelefonoMarcar.setEnabled( true);
		    MAyudaAcerca.setEnabled(true);
		    tempsInici = Calendar.getInstance();
		    new Request().getObjetoAgente();
		}
		else LStatus.setText("No se pudo iniciar la sesión.");
	    }
	    else if( modeFinalizarSesionAgente ) {
		if( new Integer(s).intValue() != 0) {
		    LStatus.setText("Sesión finalizada.");
		    MSesionFinalizar.setEnabled(false);
		    MSesionIniciar.setEnabled(true);  
		    MAyudaAcerca.setEnabled(false);
		    BLlamar.setEnabled(false);
		    MTelefonoMarcar.setEnabled(false);
		    MTelefonoColgar.setEnabled( false );
		    MTelefonoAparcarRecuperar.setEnabled( false );
		    MTelefonoTransferir.setEnabled( false );
		    MTelefonoConferenciar.setEnabled( false );
		    MLlamadas.setEnabled(false);
		    MAnterior.setEnabled(false);
		    MSiguiente.setEnabled(false);
		    BAnterior.setEnabled(false);
		    BSiguiente.setEnabled(false);
		    BEstado.setEnabled(false);
		    // With connectat false, the end of the enclosing Response sends the stream closing tag
		    // through finalizaConexion.
		    connectat = false;
		}
		else LStatus.setText("No se pudo finalizar la sesión.");
	    }
	    else if( modeAceptarLlamada ) {
		if( new Integer(s).intValue() != 0) LStatus.setText("Llamada aceptada con éxito.");
		else {
		    LStatus.setText("No se pudo aceptar la llamada.");
		    // On a failed accept, the call with the idCall from the most recent event is marked as
		    // hung up.
		    PTrucada p=getTrucada( idCall );
		    if( p != null )
			p.colgada(idAgenteLocal, idCall, tFinal, idSentido, devInterloc, idContacto );
		}
	    }
	    else if( modeColgarLlamada ) {
		if( new Integer(s).intValue() != 0) LStatus.setText("Llamada colgada con éxito.");
		else {
		    LStatus.setText("No se pudo colgar la llamada.");
		    PTrucada p=getTrucada( idCall );
		    if( p != null )
			p.colgada(idAgenteLocal, idCall, tFinal, idSentido, devInterloc, idContacto );
		    
		    if( PopDownOnClear ) toBack();
		}
	    }
	    else if( modeGetObjetoAgente ) {
		if( new Integer(s).intValue() != 0 ) LStatus.setText("Obtenida la información del agente.");
		else LStatus.setText("Error al consultar la información del agente.");
		
	    }
	    else if( modeRealizarLlamada ) {
		if( new Integer(s).intValue() != 0 ) LStatus.setText("Llamada realizada con éxito.");
		else {
		    LStatus.setText("No se pudo realizar la llamada.");
		    BLlamar.setEnabled( true );
		    MTelefonoMarcar.setEnabled( true );
		}
	    }
	    
	    else if( modeGetPuestosTrabajo ) {
		if( new Integer(s).intValue() != 0 ) LStatus.setText("Lista de puestos de trabajo obtenida con éxito");
		else LStatus.setText("No se pudo obtener la lista de puestos de trabajo");
	    }
	    else if( modeAparcarLlamada ) {
		if( new Integer(s).intValue() != 0 ) {
		    LStatus.setText("Llamada puesta en espera con éxito.");
		    // esperandoAparcarLlamada is set by llamar when an active call had to be held before
		    // dialing. The confirmed hold now lets the pending number be called.
		    if( esperandoAparcarLlamada ) {
			esperandoAparcarLlamada = false;
			BLlamar.setEnabled( false );
			MTelefonoMarcar.setEnabled( false );
			new Request().llamar(numTelefAgente);
		    }
		}
		else LStatus.setText("Error al poner la llamada en espera.");
	    }
	    else if( modeRecuperarLlamada ) {
		if( new Integer(s).intValue() != 0 ) LStatus.setText("Llamada recuperada con éxito.");
		else LStatus.setText("Error al recuperar la llamada.");
	    }
	    else if( modeTransferirLlamada ) {
		if( new Integer(s).intValue() != 0 ) {
		    LStatus.setText("Llamada transferida  con éxito.");
		    if( PopDownOnClear ) toBack();
		}
		else LStatus.setText("Error al transferir la llamada.");
	    }
	    else if( modeConferenciarLlamada ) {
		if( new Integer(s).intValue() != 0 ) LStatus.setText("Llamada conferenciada  con éxito.");
		else {
		    LStatus.setText("Error al conferenciar la llamada.");
		    pedidaConferencia = false;
		}
	    }
	    else if( modeSetEstadoAgente ) {
		if( new Integer(s).intValue() != 0 ) {
		    LStatus.setText("Cambio de estado del agente realizado con exito.");
		    // If the stored state is still 80, the change is deferred. The red icon is shown and
		    // pedidoNoDisponible makes the state button refuse further changes until the call
		    // ends.
		    if (estadoAgente.equals("80")){
			LStatus.setText("El cambio a No Disponible se realizará al terminar el contacto");
			BEstado.setIcon( new javax.swing.ImageIcon( getClass().getResource("/sem_rojo.gif") ));
			BEstado.setEnabled(true);
			pedidoNoDisponible = true;
		    }
		}
		else {
		    LStatus.setText("Error al intentar cambiar el estado del agente.");
		    // After a failed change, the state is queried again so the button matches the server.
		    new Request().getEstadoAgente();
		}
		
	    }
	    else if( modeFinalTAdmin ) {
		if( new Integer(s).intValue() != 0 ) {
		    LStatus.setText("Final de tiempo administrativo realizado con exito.");
		}
		else LStatus.setText("Error al finalizar el tiempo administrativo.");
	    }
	    else if( modeGetEstadoAgente ) {
		if( new Integer(s).intValue() == 0 ) 
		LStatus.setText("No ha podido obtenerse el estado actual del agente");
	    }
	}
	else if( modeCausa ) JOptionPane.showMessageDialog(this, LStatus.getText()+": \n"+s, "Error", JOptionPane.ERROR_MESSAGE);
	else if( modeGetEstadoAgente && ultimTag == "Estado" ) {
	    estadoAgente = s;
	    if( new Integer(s).intValue() == 112 && ! readyExplicit ) new Request().finalTAdmin();
	    escribe("GetEstadoAgenteResponse devuelve estado "+s);
	    setSemaforo();	
	}
    }
    
    public void error( int e ) {
	switch(e) {
	    case 1:
	    connectat=false;
	    // Code 1 leaves the calls and menus untouched and only marks the connection as down, so a
	    // parameter-started session is retried on the next timer tick.
	    LStatus.setText("Error conectando al servidor: "+sHost);
	    break;
	    case 2:
	    case 3:
	    case 4:
	    case 5:
	    // Codes 2 to 5 drop every call and reset the window to its logged-out state. Code 1 only
	    // records the connection failure, and any other code just shows the connection status.
	    LStatus.setText(commObj.getStatus());
	    MLlamadas.removeAll();
	    llamadaItems.removeAllElements();
	    // A copy: removing from the group while enumerating the group itself skips every other button.
	    Enumeration en=Collections.enumeration( Collections.list( group.getElements() ) );
	    
	    while( en.hasMoreElements() ) group.remove( (AbstractButton) en.nextElement() );
	    
	    // Panels are removed from PLlamadas while trucadas still lists them, and only then is the
	    // vector cleared.
	    for( int i = 0; i < trucadas.size() ; i++ ) PLlamadas.remove( (PTrucada) trucadas.elementAt(i) );
	    
	    trucadas.removeAllElements();
	    
	    pack();
	    // After pack() the window is set back to the configured size, 640 by 160 by default.
	    setSize( AnchoVentana,AltoVentana );
	    
	    repaint();
	    
	    trucadaActual = null;
	    BLlamar.setEnabled( false );
	    BDescolgar.setEnabled( false );
	    BEstado.setEnabled( false );
	    BAnterior.setEnabled( false );
	    BSiguiente.setEnabled( false );
	    MTelefonoMarcar.setEnabled( false );
	    MTelefonoColgar.setEnabled( false );
	    MTelefonoAparcarRecuperar.setEnabled( false );
	    MTelefonoTransferir.setEnabled( false );
	    MTelefonoConferenciar.setEnabled( false );
	    MSesionFinalizar.setEnabled(false);
	    MSesionIniciar.setEnabled(true);
	    MAyudaAcerca.setEnabled(false);
	    
	    connectat = false;
	    break;
	    default:
	    LStatus.setText(commObj.getStatus());
	    break;
	}
    }
    
    
    /**
     * Uses numTelefAgente as the number to dial. The number dialog's reference and flag are reset
     * first, so the next Marcar opens a new dialog. With an empty or null number, nothing is sent.
     * With an active call, that call is held first and the dial is sent when the hold result
     * arrives; otherwise dialing is disabled and the call request goes out at once.
     */
    public void llamar() {
	obtieneNumTelef= null;
	obtenerPuestosCreado=false;
	if( numTelefAgente != null && numTelefAgente.length() > 0 ) {
	    PTrucada p=getTrucadaActiva();
	    if( p != null ) {
		esperandoAparcarLlamada=true;
		p.pausar();
	    }
	    else {
		BLlamar.setEnabled( false );
		MTelefonoMarcar.setEnabled( false );
		new Request().llamar(numTelefAgente);
	    }
	}
    }
    
    /**
    @param args the command line arguments
    */
    public static void main (String[] args) {
	// The constructor already makes the window visible; show() here has no further setup.
	new paleta(args).show();
    }
    
    /**
     * Static, so the timer, the error handler and the session results share one connection state.
     */
    static boolean connectat = false;
    /**
     * Set by llamar when a dial waits for a hold; cleared by the successful AparcarLlamada result.
     */
    boolean esperandoAparcarLlamada=false;
    /**
     * True between the LlamadaFallida start and end tags, limiting capture of CalledDevice and
     * Causa.
     */
    boolean llamadaFallida=false;
    boolean transfiriendoLlamada = false;
    /**
     * True inside transfer events; it redirects IdCall text to tIdCall and allows the
     * previous-call ids.
     */
    boolean enTransfer = false;
    boolean obtenerPuestosCreado = false;
    boolean pedidoNoDisponible = false;
    /**
     * Each of these three is set by its event's start tag and cleared by its end tag, gating one
     * field in processaDinsEvent.
     */
    boolean modeNuevoEstadoAgente = false;
    boolean modeAparcadaLlamada = false;
    boolean modeRecuperadaLlamada = false;
    
    /**
     * Each response flag is true between that response's start and end tags, and tells
     * getCharacters how to read the Resultado text.
     */
    boolean modeResposta = false;
    boolean modeGetObjetoAgente = false;
    boolean modeIniciarSesionAgente = false;
    boolean modeFinalizarSesionAgente = false;
    boolean modeAceptarLlamada = false;
    boolean modeColgarLlamada = false;
    boolean modeRealizarLlamada = false;
    boolean modeGetPuestosTrabajo = false;
    boolean modeAparcarLlamada=false;
    boolean modeRecuperarLlamada=false;
    boolean modeTransferirLlamada=false;
    boolean modeConferenciarLlamada=false;
    boolean modeSetEstadoAgente = false;
    boolean modeFinalTAdmin= false;
    boolean modeGetEstadoAgente = false;
    boolean modeResultado = false;
    boolean modeCausa = false;
    /**
     * Name of the most recent start tag, used by every text handler to pick a field.
     */
    String ultimTag = "";
    
    /**
     * Four parallel workstation lists filled by GetPuestosTrabajoResponse, one entry per
     * workstation.
     */
    Vector nombreAgentes;
    Vector telefPuestos;
    Vector estadoPuestos;
    Vector agentes;
    
    boolean modeEvent = false;	
    
    /**
     * Values from the latest event, overwritten as text arrives and read when the event's end tag
     * is handled.
     */
    Long idCampanya;
    Long idSujeto;
    Long idAgente;
    Long idCall;
    String tContacto;
    Integer tipoContacto;
    String devInterloc;
    Long  idContacto;
    String tFinal;
    Integer idSentido;
    Long idAgenteLocal;
    Long idAgenteInterloc;
    Integer causa;
    Long idTransferencia;
    Long idDocumento;
    String info;
    String idSujetoTransferido;
    /**
     * Id of the transferred call, kept apart from idCall while a transfer event is open.
     */
    Long tIdCall;
    Long firstPrevIdCall;
    Long secondPrevIdCall;
    String holdingDevice;
    String retrievingDevice;
    /**
     * Starts as an empty string so that device.equals calls work before the agent object has
     * arrived.
     */
    String device = "";
    String calledDevice;
    String causaEv;
    
    
    
    /**
     * Pending follow-ups that the AparcadaLlamada end handler runs once a hold is confirmed.
     */
    boolean pedidaConferencia = false;
    boolean pausando = false;
    boolean aceptandoLlamada = false;
    
    /**
     * The open number dialog, or null; GetPuestosTrabajoResponse refreshes it when present.
     */
    ObtieneNumTelef obtieneNumTelef = null;
    
    /**
     * Agent identity from GetObjetoAgenteResponse, shown in the title and the agent dialog.
     */
    static String nombre= "";
    static String apellidos = "";
    static Integer tipoAgente;
    static String DNI = "";
    static String login="";
    
    /**
     * Set only when a session start succeeds; null until then.
     */
    static Calendar tempsInici;
    
    static String sHost;
    static int iPort;
    static boolean newConfig = false;
    
    static String sLogin = "";
    static String sPassw;
    static boolean bIniPart = true;
    static String sRecurso;
    static String sPuestoTrabajo = "";
    
    /**
     * When false, a reported state of 112 automatically sends finalTAdmin.
     */
    static boolean readyExplicit;
    static boolean logToScreen;
    static boolean logToFile = true;
    
    static comm_xml commObj;
    static Thread thread_comm_xml;
    
    /**
     * Calls in arrival order. Menu entries are matched to them by index, while display order can
     * differ after rotation.
     */
    private Vector trucadas;
    /**
     * The focused call, or null when no call is open.
     */
    private PTrucada trucadaActual;
    
    private javax.swing.JLabel LStatus;
    private javax.swing.JMenu MAyuda;
    private javax.swing.JMenuItem MAyudaAcerca;
    private javax.swing.JMenuItem MAyudaAcercaNetcall;
    private javax.swing.JMenuItem MAnterior;
    private javax.swing.JMenuItem MSiguiente;
    private javax.swing.JMenu MLlamadas;
    private javax.swing.JMenu MSesion;
    private javax.swing.JMenuItem MSesionIniciar;
    private javax.swing.JMenuItem MSesionFinalizar;
    private javax.swing.JMenuItem MSesionSalir;
    private javax.swing.JMenu MTelefono;		
    private javax.swing.JMenuItem MTelefonoMarcar;
    private javax.swing.JMenuItem MTelefonoResponder;
    private javax.swing.JMenu Ventana;
    private javax.swing.JButton BAnterior;
    private javax.swing.JButton BDescolgar;
    private javax.swing.JButton BEstado;
    private javax.swing.JButton BLlamar;
    private javax.swing.JButton BSiguiente;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel PLlamadas;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JMenuItem MTelefonoColgar;
    private javax.swing.JMenuItem MTelefonoAparcarRecuperar;
    private javax.swing.JMenuItem MTelefonoTransferir;
    private javax.swing.JMenuItem MTelefonoConferenciar;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator3;
    private ButtonGroup group;
    private Timer timer1;
    /**
     * Number read by llamar and dialed directly or after the active call is held.
     */
    String numTelefAgente;
    String estadoAgente;
    /**
     * Radio menu entries, one per call, at the same index as trucadas.
     */
    private Vector llamadaItems;
    
    /**
     * Prefix joined directly to sesion.log, so it must end with a path separator.
     */
    static String logPathName = "c:\\temp\\";
    
    
    //--Valors per defecte de la configuració
    
    static int AltoVentana = 160;
    /**
     * Window size restored after a connection error resets the call list.
     */
    static int AnchoVentana = 640;
    
    static boolean Autosize = false;
    
    static int PosIzquierdaVentana = 0;
    static int PosSuperiorVentana = 0;
    
    static boolean StatusBar = true;
    static boolean MenuBar = true;
    static boolean TitleBar = true;
    
    /**
     * PopUpEnabled raises the window for alerting calls. PopDownOnPickup and PopDownOnClear send
     * it back on pickup and on hang-up or successful transfer.
     */
    static boolean PopUpEnabled = true;
    static boolean PopDownOnPickup = true;
    static boolean PopDownOnClear = true;
    static boolean PermiteCerrar = true;
    static boolean BackOnStart = true;
    /**
     * Delay given to timer1, which controls how often parameter-started sessions retry.
     */
    static int ConnectionDelay = 10000;
    static String Titulo = null;
    
    /**
     * True only when the session comes from command-line arguments, which enables the timer retry.
     */
    private boolean iniciatPerParametres = false;
    
    public static int version_major = 1;
    public static int version_minor = 10;
    public static int version_build = 1031;
    
}
