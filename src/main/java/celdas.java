/*
 * Renders each JTree node as a label with its text and an icon. The icon is chosen from a state
 * code, looked up by the node's name in the parallel lists of an ObtieneNumTelef. The icons are
 * loaded from classpath resources once per renderer.
 */
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

public class celdas extends JLabel implements TreeCellRenderer {
    
    final ImageIcon listo = new ImageIcon(getClass().getResource("/listo.gif"));
    final ImageIcon ocupado = new ImageIcon(getClass().getResource("/ocupado.gif"));
    final ImageIcon desactivado = new ImageIcon(getClass().getResource("/desactivado.gif"));
    final ImageIcon en_llamada = new ImageIcon(getClass().getResource("/en_llamada.gif"));
    final ImageIcon en_llamada_camp = new ImageIcon(getClass().getResource("/en_llamada_camp.gif"));
    final ImageIcon en_llamada_camp_hold = new ImageIcon(getClass().getResource("/en_llamada_camp_hold.gif"));
    final ImageIcon desconocido = new ImageIcon(getClass().getResource("/descon.gif"));
    final ImageIcon vru_marcador = new ImageIcon(getClass().getResource("/trucar.gif"));
    final ImageIcon centro = new ImageIcon(getClass().getResource("/transferir.gif"));
    ObtieneNumTelef ob;
    public celdas(ObtieneNumTelef obtiene) {ob=obtiene;}
    

     public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,boolean leaf, int row, boolean hasFocus) {
	  setText(value.toString());
     
	  // The node named Centro gets no icon and skips the lookup altogether.
	  if (!value.toString().equals("Centro")) {
	      // The position found in ob.lista is reused in ob.estado and ob.tipoAgente, so all three
	      // lists must stay in the same order.
	      int indice=ob.lista.indexOf(value.toString());
	      // The state is stored as a String. Non-numeric text throws NumberFormatException. A code
	      // outside 0 to 6 sets no icon, so the label keeps the icon from the previous node it
	      // rendered.
	      Integer estado = new Integer ((String)ob.estado.elementAt(indice));    
	      switch(estado.intValue()) {
		  case 0: setIcon(listo);
		  break;
		  case 1: setIcon(ocupado);
		  break;
		  case 2: setIcon(desactivado);
		  break;
		  case 3: setIcon(en_llamada);
		  break;
		  case 4: setIcon(en_llamada_camp);
		  break;
		  case 5: setIcon(en_llamada_camp_hold);
		  break;
		  case 6: {
		      Integer tipo= new Integer ((String)ob.tipoAgente.elementAt(indice)); 
		      // In state 6, agent types 2 and 3 get the vru_marcador icon, and any other type gets
		      // desconocido.
		      if (tipo.intValue()==2 || tipo.intValue()==3) setIcon(vru_marcador);
		      else setIcon(desconocido); 
		      break;	      
		  }
	      }
	  }
	 else setIcon(null);
	 return this;
    }
}
