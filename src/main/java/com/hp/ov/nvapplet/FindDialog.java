/*
 * Shows a modal dialog that asks for a node label to search for and records the entered text.
 * Widgets are created lazily by their getters, placed with absolute bounds on a null-layout panel,
 * and wired by initialize. OK, by click or Enter, stores the text field contents; Cancel, by click
 * or Escape, stores null. Both routes go through setFindString, which also disposes the dialog, so
 * getFindString holds the result once the dialog closes.
 */
package com.hp.ov.nvapplet;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class FindDialog
	extends JDialog
	implements ActionListener
{
	public FindDialog()
	{
		super();
		initialize();
	}

	public void actionPerformed(ActionEvent e)
    {
        // Keyboard actions registered on the buttons deliver events whose source is the button, so
        // Enter and Escape reach the same branches as clicks.
        if (e.getSource() == getJButton1())
            connEtoC1(e);
        if (e.getSource() == getJButton2())
            connEtoC2(e);
    }

	private void connEtoC1(ActionEvent event)
	{
        try
        {
            // OK with an empty field stores an empty string, which the caller can tell apart from
            // the null left by Cancel.
            this.setFindString(getLabelTextField().getText());
        }
        catch (Throwable e)
        {
            handleException(e);
        }
	}

	// Cancel: leaves no find string
	private void connEtoC2(ActionEvent event)
	{
        try
        {
            // The value that remains is null, and each setFindString call also disposes the
            // dialog.
            this.setFindString(new String());
            this.setFindString(null);
        }
        catch (Throwable e)
        {
            handleException(e);
        }
	}

    public String getFindString()
    {
        return findString;
    }

    private JButton getJButton1()
    {
        // Created once and cached, so initConnections and the content pane both use this same
        // button instance.
        if (jButton1 == null)
        {
            try
            {
                jButton1 = new JButton();
                jButton1.setName("JButton1");
                jButton1.setText(MsgHandler.getString(NVApplet.getMyResourceBundle(),
                                                      11,
                                                      "OK"));
                jButton1.setBounds(72, 113, 85, 25);
                // The true flag fires the action on key release, and WHEN_IN_FOCUSED_WINDOW lets
                // Enter work while the text field has focus.
                jButton1.registerKeyboardAction(this,
                                                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true), 
                                                JComponent.WHEN_IN_FOCUSED_WINDOW);
            }
            catch (java.lang.Throwable e)
            {
                handleException(e);
            }
        }
        
        return jButton1;
    }

    private JButton getJButton2()
    {
        if (jButton2 == null)
        {
            try
            {
                jButton2 = new JButton();
                jButton2.setName("JButton2");
                jButton2.setText(MsgHandler.getString(NVApplet.getMyResourceBundle(),
                                                      12,
                                                      "Cancel"));
                jButton2.setBounds(230, 113, 85, 25);
                // Escape, on release, takes the same path as clicking Cancel.
                jButton2.registerKeyboardAction(this,
                                                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true),
                                                JComponent.WHEN_IN_FOCUSED_WINDOW);
            }
            catch (java.lang.Throwable e)
            {
                handleException(e);
            }
        }
        
        return jButton2;
	}


	private JPanel getJDialogContentPane()
	{
        if (jDialogContentPane == null)
        {
            try
            {
                jDialogContentPane = new JPanel();
                jDialogContentPane.setName("JDialogContentPane");
                // With no layout manager, each child is positioned only by the setBounds call in
                // its own getter.
                jDialogContentPane.setLayout(null);
                // These nested getJDialogContentPane() calls return the panel just assigned,
                // because the field is no longer null.
                getJDialogContentPane().add(getJLabel1(), getJLabel1().getName());
                getJDialogContentPane().add(getLabelTextField(), getLabelTextField().getName());
                getJDialogContentPane().add(getJButton1(), getJButton1().getName());
                getJDialogContentPane().add(getJButton2(), getJButton2().getName());
                getJDialogContentPane().add(getJLabel2(), getJLabel2().getName());
                getJDialogContentPane().add(getJLabel3(), getJLabel3().getName());
            }
            catch (java.lang.Throwable e)
            {
                handleException(e);
            }
        }
        
        return jDialogContentPane;
	}

	private JLabel getJLabel1()
	{
        if (jLabel1 == null)
        {
            try
            {
                jLabel1 = new JLabel();
                jLabel1.setName("JLabel1");
                jLabel1.setText(MsgHandler.getString(NVApplet.getMyResourceBundle(),
							13,
							"Node Label: "));
                jLabel1.setBounds(32, 30, 95, 20);
            }
            catch (java.lang.Throwable e)
            {
                handleException(e);
            }
        }
        
        return jLabel1;
	}

	private JLabel getJLabel2()
	{
        if (jLabel2 == null)
        {
            try
            {
                jLabel2 = new JLabel();
                jLabel2.setName("JLabel2");
                jLabel2.setText(MsgHandler.getString(NVApplet.getMyResourceBundle(),
							14,
							"Note: "));
                jLabel2.setBounds(32, 70, 40, 14);
                jLabel2.setForeground(Color.red);
            }
            catch (java.lang.Throwable e)
            {
                handleException(e);
            }
        }
        
        return jLabel2;
	}

	private JLabel getJLabel3()
	{
        if (jLabel3 == null)
        {
            try
            {
                jLabel3 = new JLabel();
                jLabel3.setName("JLabel3");
                jLabel3.setText(MsgHandler.getString(NVApplet.getMyResourceBundle(),
								15,
								"You may enter a partial string."));
                jLabel3.setBounds(73, 70, 202, 14);
            }
            catch (java.lang.Throwable e)
            {
                handleException(e);
            }
        }
        
        return jLabel3;
	}

	private JTextField getLabelTextField()
	{
        if (labelTextField == null)
        {
            try
            {
                labelTextField = new JTextField();
                labelTextField.setName("LabelTextField");
                labelTextField.setBounds(130, 30, 215, 20);
            }
            catch (java.lang.Throwable e)
            {
                handleException(e);
            }
        }
        
        return labelTextField;
	}

	// Exceptions are ignored.
	private void handleException(Throwable exception)
	{
	}

	private void initConnections() throws java.lang.Exception
	{
		getJButton1().addActionListener(this);
        getJButton2().addActionListener(this);
	}

	private void initialize()
	{
		try
		{
			setName("FindDialog");
			// Closing from the title bar disposes without calling setFindString, so findString
			// keeps its prior value, which is null for a new dialog.
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			setSize(391, 189);
			// Because the dialog is modal, showing it blocks the caller until it is disposed,
			// after which getFindString can be read.
			setModal(true);
	        setTitle(MsgHandler.getString(NVApplet.getMyResourceBundle(),
	        		16,
	        		"Find ..."));
			// initConnections then reuses the cached buttons built with the content pane, so the
			// listeners attach to the buttons on screen.
			setContentPane(getJDialogContentPane());
			initConnections();
		}
		catch (java.lang.Throwable e)
		{
			handleException(e);
		}
	}

	public void setFindString(String findString)
	{
		// Every OK and Cancel path ends here, so storing a value also closes the dialog.
		this.findString = findString;
        dispose();
	}

	private JButton jButton1 = null;

	private JButton jButton2 = null;

	private JPanel jDialogContentPane = null;

	private JLabel jLabel1 = null;

	private JLabel jLabel2 = null;

	private JLabel jLabel3 = null;

	private JTextField labelTextField = null;

	private String findString = null;
}
