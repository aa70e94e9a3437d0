package melreno;

import javax.swing.JFrame;

/**
 * The program's main window.
 */
public class MainFrame extends JFrame {
}
