/*
 * Shows one call as a four-row panel (number, id and origin, state text, time) and sends agent
 * actions to Request by call id. The three public constructors map different server event shapes
 * onto one private constructor, keeping only the call id, contact type, number or info text and
 * time. The state methods change status and redraw the state label, while focus and removal are
 * left to paleta through trucadaFocus and trucadaAcaba.
 */
import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Una llamada del agente, como panel de paleta. Status: 1 alertando, 2 establecida, 3 aparcada,
 * 4 fallida. Un clic en el panel le da el foco.
 */
public class PTrucada extends JPanel {
    
    /** Llamada de campaña que alerta. */
    public PTrucada( paleta p, Long idCampanya, Long idSujeto, Long idAgente, Long idCall, String tContacto, Integer tipoContacto, String devInterloc, Long idContacto ) {
	// Only the call id, contact type, device and contact time are kept; campaign 7 gives an id row
	// like "Llamada 12 campaña 7".
	this( p, idCall, tipoContacto, devInterloc, tContacto, 1, "campaña " + idCampanya );
    }
    
    /** Llamada de agente que alerta. */
    public PTrucada( paleta p, Long idAgenteLocal, Long idAgenteInterloc, Long idCall, String tContacto, Integer tipoContacto, String devInterloc, Long idContacto ) {
	this( p, idCall, tipoContacto, devInterloc, tContacto, 1, "" );
    }
    
    /** Llamada transferida o conferencia, ya establecida; sentido es "IN" o "OUT". */
    public PTrucada( paleta p, Long idTransferencia, Integer tipoContacto, Long idCampanya, Long idDocumento, String info, String idSujetoTransferido, Long tIdCall, String sentido ) {
	// A transfer or conference starts at status 2 with an empty time, and its direction ends the
	// id row, e.g. "Llamada 12 IN".
	this( p, tIdCall, tipoContacto, info, "", 2, sentido );
    }
    
    private PTrucada( paleta p, Long id, Integer tipo, String numero, String tiempo, int st, String origen ) {
	pal = p;
	idCall = id;
	tipoContacto = tipo;
	status = st;
	
	setLayout( new GridLayout( 4, 1 ) );
	setPreferredSize( new java.awt.Dimension( 198, 88 ) );
	setBorder( new javax.swing.border.EtchedBorder() );
	add( LNumero );
	add( LId );
	add( LEstado );
	add( LTiempo );
	LId.setText( "Llamada " + idCall + " " + origen );
	LNumero.setText( numero );
	LTiempo.setText( tiempo );
	muestraEstado();
	setBColorPressed( false );
	
	addMouseListener( new java.awt.event.MouseAdapter() {
	    public void mousePressed( java.awt.event.MouseEvent evt ) {
		pal.trucadaFocus( PTrucada.this );
	    }
	});
    }
    
    private void muestraEstado() {
	// The label is picked by indexing with status, so status must stay from 0 to 4, with 0 giving
	// an empty label; causa is read when the array is built, which is why fallada sets it before
	// calling here.
	String[] estados = { "", "Alertando", "Establecida", "Aparcada", "Fallida: " + causa };
	LEstado.setText( estados[status] );
    }
    
    public Long getIdCall() {return idCall;}
    public int getStatus() {return status;}
    public Integer getTipoContacto() {return tipoContacto;}
    
    public void aceptar() {new Request().aceptarLlamada( idCall );}
    public void penjar() {new Request().colgarLlamada( idCall );}
    public void pausar() {new Request().pausarLlamada( idCall );}
    public void recuperar() {new Request().recuperarLlamada( idCall );}
    
    public void establecida( Long idCampanya, Long idSujeto, Long idAgente, Long id, String tContacto, Integer tipo, String devInterloc, Long idContacto ) {
	// The campaign form passes null agent ids, which the other overload ignores along with the
	// other unused ids.
	establecida( null, null, id, tContacto, tipo, devInterloc, idContacto );
    }
    
    public void establecida( Long idAgenteLocal, Long idAgenteInterloc, Long id, String tContacto, Integer tipo, String devInterloc, Long idContacto ) {
	status = 2;
	tipoContacto = tipo;
	LNumero.setText( devInterloc );
	LTiempo.setText( tContacto );
	muestraEstado();
    }
    
    public void aparcada( Long id ) {
	status = 3;
	muestraEstado();
    }
    
    public void recuperada( Long id ) {
	status = 2;
	muestraEstado();
    }
    
    public void fallada( Long id, String c ) {
	status = 4;
	causa = c;
	muestraEstado();
    }
    
    public void colgada( Long idAgenteLocal, Long id, String tFinal, Integer idSentido, String devInterloc, Long idContacto ) {
	// La llamada ha terminado: paleta quita el panel, su item de Llamadas y le pasa el foco a otra.
	pal.trucadaAcaba( this );
    }
    
    public void setBColorPressed( boolean pulsada ) {
	// The focused call gets a light amber background and the others white; the constructor starts
	// every panel unfocused.
	setBackground( pulsada ? new Color( 255, 240, 190 ) : Color.white );
    }
    
    private paleta pal;
    private Long idCall;
    private Integer tipoContacto;
    private int status;
    private String causa;
    private JLabel LNumero = new JLabel();
    private JLabel LId = new JLabel();
    private JLabel LEstado = new JLabel();
    private JLabel LTiempo = new JLabel();
}
