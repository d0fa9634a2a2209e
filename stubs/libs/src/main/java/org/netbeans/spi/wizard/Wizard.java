// Stand-in for the outside Swing wizard framework: only the members this program calls.
package org.netbeans.spi.wizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * A sequence of pages sharing one settings map, shown in a modal dialog with the steps on the left
 * and Previous/Next/Finish/Cancel below. Next is offered while the current page reports no problem
 * and is not the last; Finish only on the last page. Finish hands the settings to the result
 * producer; a deferred result runs on a background thread behind a progress bar, and a summary is
 * shown until the user closes the dialog.
 */
public final class Wizard {

	private final WizardPage[] pages;
	private final String[] descriptions;
	private final WizardPage.WizardResultProducer producer;
	private final Map<String, Object> data = new HashMap<>();

	private JDialog dialog;
	private final JPanel center = new JPanel(new BorderLayout());
	private final JLabel problem = new JLabel(" ");
	private final JButton previous = new JButton("< Previous");
	private final JButton next = new JButton("Next >");
	private final JButton finish = new JButton("Finish");
	private final JButton cancel = new JButton("Cancel");
	private JLabel[] stepLabels;
	private int current;
	private boolean editing = true;
	private Object result;

	Wizard(WizardPage[] pages, String[] descriptions, WizardPage.WizardResultProducer producer) {
		this.pages = pages;
		this.descriptions = descriptions;
		this.producer = producer;
		for (WizardPage page : pages) {
			page.wizardData = data;
			page.wizard = this;
		}
	}

	/**
	 * Shows the wizard in a modal dialog and returns once it is closed: the producer's result, the
	 * summary's result, or null when cancelled or failed.
	 */
	public Object show(Rectangle bounds) {
		dialog = new JDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(), JDialog.DEFAULT_MODALITY_TYPE);
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		JPanel steps = new JPanel(new GridLayout(0, 1, 0, 4));
		stepLabels = new JLabel[pages.length];
		for (int i = 0; i < pages.length; i++) {
			stepLabels[i] = new JLabel((i + 1) + ". " + descriptions[i]);
			steps.add(stepLabels[i]);
		}
		JPanel west = new JPanel(new BorderLayout());
		west.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		west.add(steps, BorderLayout.NORTH);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(previous);
		buttons.add(next);
		buttons.add(finish);
		buttons.add(cancel);
		problem.setForeground(Color.RED);
		problem.setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 8));
		JPanel south = new JPanel(new BorderLayout());
		south.add(problem, BorderLayout.CENTER);
		south.add(buttons, BorderLayout.SOUTH);
		dialog.add(new JScrollPane(west), BorderLayout.WEST);
		dialog.add(center, BorderLayout.CENTER);
		dialog.add(south, BorderLayout.SOUTH);

		// Going back asks the page nothing in this stub, whereas the library first calls the
		// page's allowBack and may keep the user on the page.
		previous.addActionListener(e -> showPage(current - 1));
		next.addActionListener(e -> {
			if (allowed(() -> pages[current].allowNext(descriptions[current], data, this))) {
				showPage(current + 1);
			}
		});
		finish.addActionListener(e -> finish());
		cancel.addActionListener(e -> {
			if (!editing) {
				close(result);
			} else if (producer.cancel(data)) {
				close(null);
			}
		});
		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				cancel.doClick();
			}

			@Override
			public void windowActivated(WindowEvent e) {
				// Back from a file chooser or message box: the page may have changed meanwhile.
				if (editing) {
					pageChecked(pages[current], null, null);
				}
			}
		});
		if (bounds != null) {
			dialog.setBounds(bounds);
		} else {
			dialog.setSize(700, 500);
			dialog.setLocationRelativeTo(null);
		}
		showPage(0);
		dialog.setVisible(true);
		return result;
	}

	private void showPage(int index) {
		current = index;
		center.removeAll();
		center.add(pages[index], BorderLayout.CENTER);
		for (int i = 0; i < stepLabels.length; i++) {
			stepLabels[i].setFont(stepLabels[i].getFont().deriveFont(i == index ? Font.BOLD : Font.PLAIN));
		}
		dialog.setTitle(descriptions[index]);
		center.revalidate();
		center.repaint();
		try {
			// listening before the page renders, so that what its rendering sets counts
			pages[index].listen();
			pages[index].renderingPage();
			pages[index].refresh();
		} catch (RuntimeException e) {
			showProblem(e);
		}
	}

	/** Runs the page's check and updates the problem text and the buttons, for the shown page only. */
	void pageChecked(WizardPage page, Component component, Object event) {
		if (dialog == null || !editing || page != pages[current]) {
			return;
		}
		try {
			String text = page.validateContents(component, event);
			problem.setText(text == null ? " " : text);
			next.setEnabled(text == null && current < pages.length - 1);
			finish.setEnabled(text == null && current == pages.length - 1);
		} catch (RuntimeException e) {
			showProblem(e);
		}
		previous.setEnabled(current > 0);
	}

	private void showProblem(Exception e) {
		problem.setText(e.getMessage() != null ? e.getMessage() : e.toString());
		next.setEnabled(false);
		finish.setEnabled(false);
	}

	private boolean allowed(java.util.function.Supplier<WizardPanelNavResult> navigation) {
		try {
			// Only PROCEED moves on here; a WizardPanelNavResult subclass, which the library would
			// run as background validation before deciding, counts in this stub as staying on the
			// page.
			return navigation.get() == WizardPanelNavResult.PROCEED;
		} catch (RuntimeException e) {
			showProblem(e);
			return false;
		}
	}

	private void finish() {
		if (!allowed(() -> pages[current].allowFinish(descriptions[current], data, this))) {
			return;
		}
		Object produced;
		try {
			produced = producer.finish(data);
		} catch (WizardException | RuntimeException e) {
			showProblem(e);
			return;
		}
		if (produced instanceof DeferredWizardResult deferred) {
			run(deferred);
		} else if (produced instanceof Summary summary) {
			showSummary(summary.lines.toArray(new String[0]), summary.result);
		} else {
			close(produced);
		}
	}

	private void run(DeferredWizardResult deferred) {
		editing = false;
		JLabel step = new JLabel(" ");
		JProgressBar bar = new JProgressBar();
		bar.setIndeterminate(true);
		JPanel progress = new JPanel(new GridLayout(0, 1, 0, 8));
		progress.setBorder(BorderFactory.createEmptyBorder(40, 20, 40, 20));
		progress.add(step);
		progress.add(bar);
		setCenter(progress);
		for (JButton button : new JButton[] { previous, next, finish, cancel }) {
			button.setEnabled(false);
		}
		ResultProgressHandle handle = new ResultProgressHandle() {
			@Override
			public void setProgress(String description, int done, int total) {
				SwingUtilities.invokeLater(() -> {
					step.setText(description);
					bar.setIndeterminate(false);
					bar.setMaximum(total);
					bar.setValue(done);
				});
			}

			@Override
			public void finished(Object finalResult) {
				SwingUtilities.invokeLater(() -> {
					if (finalResult instanceof Summary summary) {
						showSummary(summary.lines.toArray(new String[0]), summary.result);
					} else {
						close(finalResult);
					}
				});
			}

			@Override
			public void failed(String message, boolean canNavigateBack) {
				// canNavigateBack is ignored in this stub: the failure message always becomes the
				// closing summary with a null result, whereas the library lets the user step back
				// to the last page when it is true.
				SwingUtilities.invokeLater(() -> showSummary(new String[] { message }, null));
			}
		};
		Thread worker = new Thread(() -> {
			try {
				deferred.start(data, handle);
			} catch (RuntimeException | Error e) {
				// An error too ends on the summary, which the user can close.
				SwingUtilities.invokeLater(() -> showSummary(new String[] { String.valueOf(e) }, null));
			}
		}, "wizard-result");
		worker.setDaemon(true);
		worker.start();
	}

	private void showSummary(String[] lines, Object summaryResult) {
		editing = false;
		result = summaryResult;
		JTextArea text = new JTextArea(String.join("\n", lines));
		text.setEditable(false);
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		setCenter(new JScrollPane(text));
		problem.setText(" ");
		previous.setVisible(false);
		next.setVisible(false);
		finish.setVisible(false);
		cancel.setText("Close");
		cancel.setEnabled(true);
	}

	private void setCenter(Component component) {
		center.removeAll();
		center.add(component, BorderLayout.CENTER);
		center.revalidate();
		center.repaint();
	}

	private void close(Object closingResult) {
		result = closingResult;
		dialog.dispose();
	}
}
