/*
 * Modal setup wizard that pairs each SetupStep with one text page. The constructor loads page i
 * from the class-path resource named prefix + i + suffix, plain or gzipped, uses its first line as
 * the heading and stacks the pages in a CardLayout panel. The button listeners share this dialog's
 * package-private fields (current, steps, heading, stepTitles and the Back, Next and Finish
 * buttons) and keep current, the visible card and the heading in step. showSetup builds the
 * six-step wizard and blocks until Finish hides it or Abort exits.
 */
package com.belmerex.olg.ws.client.setup;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import game.SetupStep;
import game.AccountPreferencesDialog;
import game.ServerDialog;

public class SetupDialog extends JDialog {
    /**
     * One read-only text area per step, added as the card named by its index.
     */
    private final JTextArea[] textAreas;
    final JButton backButton;
    final JButton nextButton;
    final JButton finishButton;
    private final JButton abortButton;
    private final JButton redoButton;
    
    /**
     * Index i belongs with card i and stepTitles[i]; one object may sit at several indices.
     */
    final SetupStep[] steps;
    final JLabel heading;
    final String[] stepTitles;
    /**
     * Index of the visible step, 0 to lastStep(); NextStepAction and PreviousStepAction change it
     * by one at a time.
     */
    int current;
    /**
     * Set in the constructor; getPreferredSize fetches it itself if it is still null when called.
     */
    private Dimension screenSize;
    /**
     * Filled on the first getPreferredSize call and returned unchanged afterwards.
     */
    private Dimension preferredSize;


    /**
     * Set up a setup wizard.
     * @param owner Frame
     * @param title String
     * @param resPrefix The prefix string for resource identification i.e. "text" for "text0"
     * @param resSuffix The ending string for resource identification i.e. ".stp" for "0.stp"
     * @param steps The installation steps
     * @param uncompressed True if setup resources are plain text, false if they are gzipped
     */
    SetupDialog(Frame owner, String title, String resPrefix, String resSuffix, SetupStep[] steps, boolean uncompressed) {
        // Modal, so setVisible(true) blocks its caller until the dialog is hidden.
        super(owner, title, true);
        
        this.steps = steps;
        // steps needs at least one entry, since the heading is later read from stepTitles[0].
        int stages = this.steps.length;

        setBackground(Color.white);
        setBackground(Color.white);

        heading = new JLabel();
        heading.setAlignmentX(JLabel.CENTER_ALIGNMENT);
        heading.setFont(new Font("helvetica", Font.BOLD, 28));
        heading.setForeground(Color.black);
        heading.setBackground(getBackground());

        // retrieve page titles and set up pages.
        // Page title is first line in the resource text file.
        stepTitles = new String[stages];
        textAreas = new JTextArea[stages];

        JPanel textPanel = new JPanel();
        textPanel.setBackground(getBackground());
        final CardLayout cardLayout = new CardLayout(5, 5);
        textPanel.setLayout(cardLayout);

        for (int i=0; i<stages; i++) {
            InputStream textStream;
            BufferedReader reader;
            String name;
            String line;
            // When the resource is absent the page stays empty and its title stays null.
            String contents = "";
            try {
                // E.g. prefix "text", suffix ".stp" and i = 2 give "text2.stp".
                name = resPrefix + i + resSuffix;
                URL url = getClass().getClassLoader().getResource(name);
                if (null != url) {
                    textStream = url.openStream();
                    // Compressed resources go through GZIPInputStream, which throws an IOException
                    // if the data is not in GZIP format.
                    if (uncompressed) {
                        reader = new BufferedReader(new InputStreamReader(textStream));
                    } else {
                        GZIPInputStream gzipper = new GZIPInputStream(textStream);
                        reader = new BufferedReader(new InputStreamReader(gzipper));
                    }
                    // Only the first line is the title; every later line goes into the page body.
                    stepTitles[i] = reader.readLine();
                    do {
                        line = reader.readLine();
                        if (null != line) {
                            if (0 == line.length()) {
                                line = " ";
                            }
                            // Each kept line ends with "\n", so a non-empty body also ends with a
                            // newline.
                            contents = contents + line + "\n";
                        }
                    } while (null != line);
                    reader.close();
                }
            } catch (IOException ioxx) {
                contents = "Stage " + i;
                stepTitles[i] = contents;
            }
            textAreas[i] = new JTextArea(contents);
            textAreas[i].setEditable(false);
            // Cards are added in index order as "0", "1", …, so CardLayout next and previous stay
            // aligned with current.
            textPanel.add(textAreas[i],String.valueOf(i));
            textAreas[i].setBackground(textPanel.getBackground());
        }

        // Shows card 0 to match current = 0.
        cardLayout.first(textPanel);
        
        current = 0;
        heading.setText(stepTitles[current]);

        setLayout(new BorderLayout(5, 5));
        JPanel buttonPanel = new JPanel();
        buttonPanel.setBackground(getBackground());
        buttonPanel.setLayout(new FlowLayout());
        
        backButton = new JButton("<< Back");
        redoButton = new JButton("Redo");
        nextButton = new JButton("Next >>");
        finishButton = new JButton("Finish");
        abortButton = new JButton("Abort");
        redoButton.addActionListener(new RedoAction(this));
        backButton.addActionListener(new PreviousStepAction(this, cardLayout, textPanel));
        nextButton.addActionListener(new NextStepAction(this, cardLayout, textPanel));
        finishButton.addActionListener(new FinishAction(this));
        abortButton.addActionListener(new AbortAction(this));
        
        // The dialog starts on step 0, where there is no Back, and Finish waits for the last step.
        finishButton.setEnabled(false);
        backButton.setEnabled(false);
        
        buttonPanel.add(backButton);
        buttonPanel.add(redoButton);
        buttonPanel.add(nextButton);
        buttonPanel.add(finishButton);
        buttonPanel.add(abortButton);

        JPanel contentPane = new JPanel();
        contentPane.setLayout(new BorderLayout());
        contentPane.add("Center", textPanel);
        contentPane.add("South", buttonPanel);
        contentPane.add("North", heading);
        add("Center", contentPane);

        screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        pack();
        // If the packed size fits, the dialog is centred and fixed, e.g. screen 1920x1080 and size
        // 530x500 give (695, 290); otherwise it fills the screen and may be resized.
        if ((getSize().width < screenSize.width) && (getSize().height < screenSize.height)) {
            setLocation((screenSize.width - getSize().width) >> 1,
                        (screenSize.height - getSize().height) >> 1);
            setResizable(false);
        } else {
            setSize(screenSize.width, screenSize.height);
            setResizable(true);
        }
    }


    /**
     * Returns 530x500 capped to the screen, e.g. a 1024x480 screen gives 530x480, computed once
     * and cached.
     */
    public Dimension getPreferredSize() {
        Dimension size;
        if (null != preferredSize) {
            size = preferredSize;
        } else {
            if (null == screenSize) {
                screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            }
            size = new Dimension(530, 500);
            if (screenSize.width < size.width) {
                size.width = screenSize.width;
            }
            if (screenSize.height < size.height) {
                size.height = screenSize.height;
            }
            preferredSize = size;
        }
        return size;
    }

    public void setVisible(boolean visible) {
        if (visible) {
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            // Each show puts the top-left corner at one fifth of the spare width and one tenth of
            // the spare height, e.g. 1920x1080 and 530x500 give (278, 58), replacing the
            // constructor's placement.
            setLocation((screenSize.width - getSize().width) / 5, (screenSize.height - getSize().height) / 10);
        }
        super.setVisible(visible);
    }

    int stepCount() {
        return steps.length;
    }

    /**
     * E.g. 5 for six steps.
     */
    int lastStep() {
        return stepCount() - 1;
    }


    /**
     * Show a series of setup steps.
     * @param f The Frame for the dialog
     * @param accountDialog The account dialog shown at step 4
     * @param serverDialog The server dialog shown at step 3
     */
    public static void showSetup(Frame f, AccountPreferencesDialog accountDialog,
                                 ServerDialog serverDialog) {
        // six-step wizard; steps 3 and 4 show the server dialog and the account dialog
        SetupStep[] step = new SetupStep[6];

        for (int i=0; i<step.length; i++) {
            step[i] = new SetupStep();
        }
        // steps 0, 1, 2 and 5 share one plain step
        SetupStep textStep = new SetupStep();
        // These four indices hold the same object, so enter, leave and isComplete on any of them
        // act on one shared instance.
        step[5] = textStep;
        step[2] = textStep;
        step[1] = textStep;
        step[0] = textStep;
        // Here isComplete stays false while the server dialog is pending, so Next cannot pass step
        // 3 until then.
        step[3] = new WindowStep(serverDialog);
        step[4] = new DialogVisibilityTask(accountDialog);
        // Reads resources text0.stp to text5.stp as gzipped text.
        SetupDialog setup = new SetupDialog(f, 
                                            "WebStratego Setup", 
                                            "text", 
                                            ".stp", 
                                            step, 
                                            false);
        setup.requestFocus();
        // Blocks here until Finish hides the dialog; Abort ends the process instead.
        setup.setVisible(true);
    }
}
