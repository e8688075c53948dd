/*
 * Collects the login data in a dialog prefilled from paleta's static fields and shows it from the
 * constructor, so with modal true the constructor returns only after the dialog closes. Aceptar
 * copies every field back into paleta's statics and sets returnStatus. Cancelar or closing the
 * window disposes without storing anything, so getReturnStatus stays false.
 */
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Diálogo de inicio de sesión: login, password, puesto de trabajo, recurso e iniciar
 * participaciones. El constructor lo muestra; Aceptar guarda los valores en paleta.
 */
public class sesion extends JDialog {
    
    public sesion(paleta parent, boolean modal) {
	super(parent, modal);
	
	setTitle("Iniciar sesión");
	setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	
	JPanel campos = new JPanel(new GridLayout(5, 2, 4, 4));
	campos.add(new JLabel("Login"));
	campos.add(TLogin);
	campos.add(new JLabel("Password"));
	campos.add(TPassword);
	campos.add(new JLabel("Puesto de trabajo"));
	campos.add(TPuesto);
	campos.add(new JLabel("Recurso"));
	campos.add(TRecurso);
	campos.add(new JLabel(""));
	campos.add(CIniPart);
	
	// The fields start from whatever paleta holds, so a second opening shows the values last
	// accepted.
	TLogin.setText(paleta.sLogin);
	TPassword.setText(paleta.sPassw);
	TPuesto.setText(paleta.sPuestoTrabajo);
	TRecurso.setText(paleta.sRecurso);
	CIniPart.setSelected(paleta.bIniPart);
	
	JPanel botones = new JPanel();
	JButton BAceptar = new JButton("Aceptar");
	JButton BCancelar = new JButton("Cancelar");
	botones.add(BAceptar);
	botones.add(BCancelar);
	
	BAceptar.addActionListener (new java.awt.event.ActionListener () {
	    public void actionPerformed (java.awt.event.ActionEvent evt) {
		paleta.sLogin = TLogin.getText();
		// getPassword gives a char array, turned into a String because paleta keeps the password
		// as one.
		paleta.sPassw = new String(TPassword.getPassword());
		paleta.sPuestoTrabajo = TPuesto.getText();
		paleta.sRecurso = TRecurso.getText();
		paleta.bIniPart = CIniPart.isSelected();
		// Set only on Aceptar, so a caller reading getReturnStatus after the modal constructor
		// returns can tell acceptance from a cancel or a close.
		returnStatus = true;
		dispose();
	    }
	});
	BCancelar.addActionListener (new java.awt.event.ActionListener () {
	    public void actionPerformed (java.awt.event.ActionEvent evt) {
		dispose();
	    }
	});
	
	getContentPane().add(campos, "Center");
	getContentPane().add(botones, "South");
	getRootPane().setDefaultButton(BAceptar);
	pack();
	setLocationRelativeTo(parent);
	show();
    }
    
    public boolean getReturnStatus() {return returnStatus;}
    
    private boolean returnStatus = false;
    private JTextField TLogin = new JTextField(12);
    private JPasswordField TPassword = new JPasswordField(12);
    private JTextField TPuesto = new JTextField(12);
    private JTextField TRecurso = new JTextField(12);
    private JCheckBox CIniPart = new JCheckBox("Iniciar participaciones");
}
