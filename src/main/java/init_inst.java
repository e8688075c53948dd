import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Configuración de la primera instalación: servidor y puerto. Aceptar los guarda en paleta y
 * marca newConfig, para que Salir escriba server.xml.
 */
public class init_inst extends JDialog {
    
    public init_inst(paleta parent, boolean modal) {
	super(parent, modal);
	
	setTitle("Configuración del servidor");
	setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	
	JPanel campos = new JPanel(new GridLayout(2, 2, 4, 4));
	campos.add(new JLabel("Servidor"));
	campos.add(THost);
	campos.add(new JLabel("Puerto"));
	campos.add(TPort);
	
	if( paleta.sHost != null ) THost.setText(paleta.sHost);
	TPort.setText(String.valueOf(paleta.iPort));
	
	JPanel botones = new JPanel();
	JButton BAceptar = new JButton("Aceptar");
	JButton BCancelar = new JButton("Cancelar");
	botones.add(BAceptar);
	botones.add(BCancelar);
	
	BAceptar.addActionListener (new java.awt.event.ActionListener () {
	    public void actionPerformed (java.awt.event.ActionEvent evt) {
		// A port that is not a number throws here, and the dialog stays open with nothing stored.
		paleta.iPort = Integer.parseInt(TPort.getText().trim());
		paleta.sHost = THost.getText().trim();
		paleta.newConfig = true;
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
    }
    
    private JTextField THost = new JTextField(16);
    private JTextField TPort = new JTextField(6);
}
