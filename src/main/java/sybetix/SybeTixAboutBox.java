/*
 * Builds a modal, non-resizable dialog with four stacked labels and a Close button. The labels get
 * no text in code: their texts and the dialog title come from the Swing Application Framework
 * resource map, injected by component name at the end of initComponents. The Close button's action
 * comes from the framework's action map, where the @Action method closeAboutBox is registered
 * under its method name.
 */
package sybetix;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ApplicationContext;

/**
 * The Help > About box. Its texts come from resources/SybeTixAboutBox.properties.
 */
public class SybeTixAboutBox extends JDialog {

    public SybeTixAboutBox(java.awt.Frame parent) {
        super(parent);
        initComponents();
        // This must come after initComponents, because closeButton is only created there; Enter
        // then closes the dialog.
        getRootPane().setDefaultButton(closeButton);
    }

    @Action
    public void closeAboutBox() {
        dispose();
    }

    private void initComponents() {

        JPanel labelPanel = new JPanel(new GridLayout(0, 1, 0, 6));
        JLabel appTitleLabel = new JLabel();
        JLabel versionLabel = new JLabel();
        JLabel appVersionLabel = new JLabel();
        JLabel appDescLabel = new JLabel();
        closeButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setModal(true);
        setName("aboutBox"); // NOI18N
        setResizable(false);

        appTitleLabel.setFont(appTitleLabel.getFont().deriveFont(appTitleLabel.getFont().getStyle() | java.awt.Font.BOLD, appTitleLabel.getFont().getSize() + 4));
        appTitleLabel.setName("appTitleLabel"); // NOI18N
        versionLabel.setName("versionLabel"); // NOI18N
        appVersionLabel.setName("appVersionLabel"); // NOI18N
        appDescLabel.setName("appDescLabel"); // NOI18N

        ApplicationContext context = Application.getInstance(sybetix.SybeTixApp.class).getContext();
        // getActionMap binds this class's @Action methods to this instance, and the key looked up
        // must match the method name exactly.
        javax.swing.ActionMap actionMap = context.getActionMap(SybeTixAboutBox.class, this);
        closeButton.setAction(actionMap.get("closeAboutBox")); // NOI18N
        closeButton.setName("closeButton"); // NOI18N

        labelPanel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        labelPanel.add(appTitleLabel);
        labelPanel.add(versionLabel);
        labelPanel.add(appVersionLabel);
        labelPanel.add(appDescLabel);
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(closeButton);
        getContentPane().add(labelPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        // Injection matches components by the names set above, so it has to run after every
        // setName and before pack, which then sizes the dialog to the injected texts.
        context.getResourceMap(SybeTixAboutBox.class).injectComponents(this);
        pack();
    }

    private JButton closeButton;
}
