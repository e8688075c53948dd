/*
 * Builds the dial dialog that paleta keeps a reference to while it is open. Opening the window
 * asks for the work posts, and when paleta later calls actualizaPuestos the tree is rebuilt from
 * copies of paleta's vectors. Picking a post fills the number field, and Llamar hands that text to
 * paleta. Cancelar or closing the window resets paleta's reference and flag.
 */
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Diálogo para marcar: el árbol "Centro" con los teléfonos de los puestos de trabajo, cada uno con
 * el icono de su estado (celdas), y el número a llamar.
 */
public class ObtieneNumTelef extends JDialog {
    
    public ObtieneNumTelef(paleta parent, boolean modal) {
	super(parent, modal);
	pal = parent;
	
	setTitle("Marcar");
	setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	
	arbol = new JTree(new DefaultMutableTreeNode("Centro"));
	arbol.setCellRenderer(new celdas(this));
	arbol.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener() {
	    public void valueChanged(javax.swing.event.TreeSelectionEvent evt) {
		DefaultMutableTreeNode n = (DefaultMutableTreeNode) evt.getPath().getLastPathComponent();
		// The root "Centro" is skipped so its label never reaches the number field; selecting row
		// 3 puts the third post's text, such as "203", there.
		if( !n.isRoot() ) TNumero.setText(n.toString());
	    }
	});
	
	JPanel botones = new JPanel();
	JButton BLlamar = new JButton("Llamar");
	JButton BCancelar = new JButton("Cancelar");
	botones.add(TNumero);
	botones.add(BLlamar);
	botones.add(BCancelar);
	
	BLlamar.addActionListener (new java.awt.event.ActionListener () {
	    public void actionPerformed (java.awt.event.ActionEvent evt) {
		// The number is stored in paleta first, so it is already set when llamar runs; an empty
		// field is passed on as an empty string.
		pal.numTelefAgente = TNumero.getText();
		pal.llamar();
		dispose();
	    }
	});
	BCancelar.addActionListener (new java.awt.event.ActionListener () {
	    public void actionPerformed (java.awt.event.ActionEvent evt) {
		cierra();
	    }
	});
	
	// Una vez abierto (paleta ya tiene obtieneNumTelef), se pide la lista de puestos.
	addWindowListener(new java.awt.event.WindowAdapter() {
	    public void windowOpened(java.awt.event.WindowEvent evt) {
		pal.obtenerPuestosTrabajo();
		new Request().getPuestosTrabajo();
	    }
	    public void windowClosing(java.awt.event.WindowEvent evt) {
		cierra();
	    }
	});
	
	getContentPane().add(new JScrollPane(arbol), "Center");
	getContentPane().add(botones, "South");
	getRootPane().setDefaultButton(BLlamar);
    }
    
    private void cierra() {
	// Cancelar and the window's close button both end here, while Llamar only disposes and leaves
	// paleta's reference and flag as they are.
	pal.obtieneNumTelef = null;
	pal.obtenerPuestosCreado = false;
	dispose();
    }
    
    /** Copia la lista de puestos que paleta acaba de recibir y rehace el árbol. */
    public void actualizaPuestos() {
	// The vectors are copied on the calling thread, so the tree is built from a snapshot even if
	// paleta refills them later; fields and model are swapped on the Swing thread.
	final Vector telefonos = new Vector(pal.telefPuestos);
	final Vector estados = new Vector(pal.estadoPuestos);
	final Vector tipos = new Vector(pal.agentes);
	
	SwingUtilities.invokeLater(new Runnable() {
	    public void run() {
		lista = telefonos;
		estado = estados;
		tipoAgente = tipos;
		DefaultMutableTreeNode centro = new DefaultMutableTreeNode("Centro");
		// One child per telefPuestos entry, in order, labelled by the element's toString; an empty
		// list leaves only the root.
		for( int i = 0; i < lista.size(); i++ ) centro.add(new DefaultMutableTreeNode(lista.elementAt(i)));
		arbol.setModel(new DefaultTreeModel(centro));
	    }
	});
    }
    
    Vector lista = new Vector();
    Vector estado = new Vector();
    Vector tipoAgente = new Vector();
    
    private paleta pal;
    private JTree arbol;
    private JTextField TNumero = new JTextField(12);
}
