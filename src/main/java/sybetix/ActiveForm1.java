/*
 * Shows a small activation window with a message label, a key field and an Activate button.
 * Clicking the button, or pressing Enter since it is the root pane's default button, runs
 * activate. activate asks ActivationServer whether the key is valid for the current OS user name.
 * If it is, the name and data.txt go to Cipher.EncryptStringToFile and the window closes;
 * otherwise the label reports the refusal.
 */
package sybetix;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The activation window. The activation server checks the key for this user
 * name; once it accepts, the name is written to data.txt, which CheckActive
 * reads to unlock Start Crunching.
 */
public class ActiveForm1 extends JFrame {

    private final JTextField keyField = new JTextField(24);
    private final JLabel messageLabel = new JLabel("Enter your activation key.");

    public ActiveForm1() {
        super("Activate");
        setName("activeForm");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);     // closing it must not end the program

        // These component names are what the tests look up with find, so renaming them breaks
        // those lookups.
        keyField.setName("keyField");
        messageLabel.setName("messageLabel");
        JButton activateButton = new JButton("Activate");
        activateButton.setName("activateButton");
        activateButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                activate();
            }
        });

        JPanel panel = new JPanel(new BorderLayout(6, 6));
        panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        panel.add(messageLabel, BorderLayout.NORTH);
        panel.add(keyField, BorderLayout.CENTER);
        panel.add(activateButton, BorderLayout.EAST);
        setContentPane(panel);
        getRootPane().setDefaultButton(activateButton);

        pack();
        setLocationRelativeTo(null);
        setVisible(true);
    }

    private void activate() {
        String userName = System.getProperty("user.name");
        // Whitespace around the key is trimmed before the check. The window is disposed only when
        // the key is accepted, so a refused key leaves it open for another try.
        if (ActivationServer.isKeyValid(userName, keyField.getText().trim())) {
            new Cipher().EncryptStringToFile(userName, "data.txt");
            dispose();
        } else {
            messageLabel.setText("The activation key was refused.");
        }
    }
}
