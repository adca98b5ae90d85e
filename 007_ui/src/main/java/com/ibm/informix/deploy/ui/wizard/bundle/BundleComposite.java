package com.ibm.informix.deploy.ui.wizard.bundle;

import com.ibm.arcs.status.listener.IStatusListener;
import com.ibm.arcs.status.ui.group.GroupStatusPublishingComposite;
import com.ibm.informix.bundle.InstallType;
import com.ibm.informix.bundle.InstalledBundle;
import com.ibm.informix.bundle.ui.BundleTree;
import com.ibm.informix.bundle.ui.Dependency;
import com.ibm.informix.bundle.ui.Messages;
import com.ibm.informix.bundle.ui.SizeColumn;
import com.ibm.informix.bundle.ui.TypeColumn;
import com.ibm.informix.configuration.InformixInstance;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * A display for user to select what information to save from an Informix
 * instance
 */
public class BundleComposite extends GroupStatusPublishingComposite {

	/*
	 * ~ currently selected instance information
	 */
	private InformixInstance informixInstance;

	/*
	 * ~ Informix Bundle fields
	 */
	private final BundleTree bundleTree;
	/**
	 * Assigned by getBundleTree, which must run before getTotal reads it.
	 */
	private SizeColumn sizeColumn;

	/*
	 * ~ subcontrol fields ~ some of which are used as listeners, others as
	 * status publishers
	 */
	public final Button instanceButton;
	private final InstallTypeCombo installCombo;
	private final BundleDescriptionText descriptionText;
	private final BundleTotalLabel totalLabel;
	private final Dependency dependency;

	// Collection of components to enable/disble when snapshot is selected
	private final HashSet<Control> bundleSet = new HashSet<Control>();

	/**
	 * Construction order matters. The instruction container must exist before the combo is placed
	 * in its second column, and the tree must exist before the combo, dependency, total and
	 * description that attach to it. Controls stay enabled until populate or the checkbox disables
	 * them.
	 */
	public BundleComposite(final Composite parent, final int style) {

		super(parent, style);

		/* Composite body */
		{
			final GridLayout layout = new GridLayout(1, false);
			layout.verticalSpacing = 10;
			this.setLayout(layout);
		}

		/* Instance button */
		this.instanceButton = getInstanceButton(this);
		
		/* Instructional label */
		final Composite instructContainer = createInstructInstall(this);

		/* Bundle body */
		this.bundleTree = getBundleTree(this);

		/* -- Tree combo */
		this.installCombo = getInstallTypeCombo(this.bundleTree, instructContainer);

		/* -- Tree dependencies */
		this.dependency = new Dependency(this.bundleTree, 0);

		/* -- tree sub total */
		this.totalLabel = getTotal(this);

		/* -- Tree sub description */
		this.descriptionText = getDescription(this.bundleTree, this);

		/*
		 * Enable and disable various controls when option to include instance
		 * changes
		 */
		this.bundleSet.add(this.installCombo);
		// Toggled together with the two labels added during construction. The dependency is
		// handled separately, as a status publisher.
		this.bundleSet.add(this.bundleTree);
		this.bundleSet.add(this.descriptionText);
		this.bundleSet.add(this.totalLabel);

	}

	/**
	 * Static helper, so it reaches the composite only through top. Checked enables the bundle
	 * controls and unchecked disables them.
	 */
	private static Button getInstanceButton(final BundleComposite top) {
		final Button button = new Button(top, SWT.CHECK);
		button.setText("Package a snapshot of the instance");
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Enable or disable the tree below based on checkbox
				top.setInstanceEnabled(button.getSelection());
			}
		});
		return button;
	}
	
	private static Composite createInstructInstall(final BundleComposite top) {
		/* Container for install type combo and instructions */
		/* -- Container has 2 columns */
		final GridLayout layout = new GridLayout(2, false);
		layout.horizontalSpacing = 20;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		final Composite instructionContainer = new Composite(top, SWT.NONE);
		instructionContainer.setLayout(layout);
		instructionContainer.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
		
		/* Instruction label in first column */
		Label instructionLabel = createInstructionLabel(instructionContainer);
		// The label is kept in no field, so it is registered for enabling here.
		top.bundleSet.add(instructionLabel);
		
		return instructionContainer;
	}
	
	private static InstallTypeCombo getInstallTypeCombo(final BundleTree bundleTree, final Composite instructInstallContainer) {
		/* Container for combo and label */
		final GridLayout height = new GridLayout(2, false);
		final Composite container = new Composite(instructInstallContainer, SWT.NONE);
		container.setLayout(height);
		// Sits in the second column of the instruction container, to the right of the instruction
		// label.
		container.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));

		/* Label for combo */
		final Label label = new Label(container, SWT.NONE);
		label.setText(Messages.BundleTree_Configuration);

		/* Install type combo */
		final InstallTypeCombo combo = new InstallTypeCombo(bundleTree, container, SWT.READ_ONLY);

		// Item order is Full at index 0, then each known install type, then Custom last. If
		// reading the types fails, only Full and Custom remain.
		combo.addFull();
		try {
			for (final InstallType installType : (Set<InstallType>) InstallType.getInstallTypes()) {
				combo.add(installType);
			}
		} catch (Exception e) {
		}
		combo.addCustom();

		return combo;
	}

	private static Label createInstructionLabel(final Composite container) {
		/* Prompt label */
		final Label label = new Label(container, SWT.WRAP);
		label.setText(com.ibm.informix.deploy.ui.Messages.InstanceBundle_Instruction);
		label.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));

		return label;
	}

	private BundleTree getBundleTree(BundleComposite top) {
		final BundleTree tree = new BundleTree(top, SWT.BORDER | SWT.FULL_SELECTION, true);
		tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		new TypeColumn(tree);
		// getTotal needs this field, so getBundleTree must run first.
		this.sizeColumn = new SizeColumn(tree);
		
		return tree;
	}
		
	private BundleTotalLabel getTotal(BundleComposite top) {
		final Composite container = new Composite(top, SWT.NONE);
		container.setLayoutData(new GridData(SWT.END, SWT.FILL, true, false, 1, 1));

		final RowLayout totalLayout = new RowLayout(SWT.HORIZONTAL);
		totalLayout.spacing = 10;
		container.setLayout(totalLayout);

		final Label captionLabel = new Label(container, SWT.NONE);
		captionLabel.setText("Approximate Installation Size: ");
		top.bundleSet.add(captionLabel);
		
		// The label listens on the same tree as the size column and only changes on check events,
		// so populate sets its interim text.
		return new BundleTotalLabel(this.sizeColumn, container, SWT.NONE);
	}

	/*
	 * ~ details
	 */
	private BundleDescriptionText getDescription(BundleTree bundleTree, Composite top) {

		// Use a Group to provide a nice border with caption
		final Group container = new Group(top, SWT.NONE);
		container.setText(com.ibm.informix.deploy.ui.Messages.Label_Description);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		
		container.setLayout(new FillLayout());
		final BundleDescriptionText text = new BundleDescriptionText(bundleTree, container, SWT.MULTI | SWT.WRAP);

		text.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// The group does not grab vertical space, so its height follows the text; relayout
				// whenever the text changes.
				layout();
			}
		});

		return text;
	}

	/**
	 * Enabling re-adds the dependency publisher and republishes its current status. Disabling
	 * removes it and sends OK to every listener, so an earlier dependency error does not stay with
	 * them.
	 */
	public void setInstanceEnabled(boolean enabled) {
		for (Control control : bundleSet) {
			control.setEnabled(enabled);
		}

		/* adjust the dependency status publisher */
		if (enabled) {
			this.addStatusPublisher(this.dependency);
			this.dependency.publishStatus(this.dependency.getStatus());
		} else {
			this.removeStatusPublisher(this.dependency);
			/*
			 * ensure that normal object status is published whether the
			 * snapshot is produced or not
			 */
			for (IStatusListener statusListener : (Set<IStatusListener>) this.getStatusListeners()) {
				statusListener.handleStatusUpdate(Status.OK_STATUS);
			}
		}
	}

	/**
	 * Populate the bundle on a background thread and invoke a runnable to
	 * complete population once the list of bundled elements has been obtained
	 * <p>
	 * Note that there is no interlock on the snapshot information in this
	 * method, so callers must ensure they allow sufficient time between uses of
	 * this panel
	 */
	public void populate(final InformixInstance informixInstance) {

		// Ignore if already populated using this object
		if (informixInstance.equals(this.informixInstance))
			return;

		// Record the object so we can ignore subsequent attempts to load
		this.informixInstance = informixInstance;

		/*
		 * Prior to obtaining the bundled data the bundle body will not be
		 * enabled.
		 */
		setInstanceEnabled(false);

		/* Clear the tree until the new bundle has been loaded */
		this.bundleTree.unload();
		
		/* Update sub-total to reflect new state */
		this.totalLabel.setText("Calculating...");
		// Relayout so the interim text gets its own width.
		this.layout();

		/*
		 * Notify that we are loading the bundle tree and perform on background
		 * thread.
		 */
		final Job job = new Job("Load Bundle Tree") {
			@Override
			protected IStatus run(final IProgressMonitor monitor) {
				// The total amount of work is unknown, so no progress fraction is reported.
				monitor.beginTask("Load Bundle Tree", IProgressMonitor.UNKNOWN);

				try {
					/*
					 * ! gather instance info in background thread then populate
					 * the UI
					 */
					final InstalledBundle installedBundle = new InstalledBundle(informixInstance);

					// The tree is only touched on the UI thread; only InstalledBundle is built in
					// the background.
					final Runnable populateRunnable = new Runnable() {
						public void run() {

							// A failure leaves the body disabled but keeps informixInstance
							// recorded, so populating with the same instance again is ignored.
							try {
								// configure UI components
								BundleComposite.this.bundleTree.populate(installedBundle);
								BundleComposite.this.bundleTree.checkAll();
								// Index 0 is the Full entry added first.
								BundleComposite.this.installCombo.select(0);
								// The final enable state follows the checkbox, so the body stays
								// disabled if the checkbox is unchecked.
								BundleComposite.this.setInstanceEnabled(instanceButton.getSelection());
							} catch (final Exception e) {
								// nothing to do, just won't enable the bundle
								// body.
							}
						}
					};

					// Run the bundled population on the SWT thread
					BundleComposite.this.getDisplay().asyncExec(populateRunnable);

				} catch (final Exception e) {
					// won't enable the bundle body; allow a later retry
					BundleComposite.this.getDisplay().asyncExec(new Runnable() {
						public void run() {
							// The record is cleared only if no other instance was requested
							// meanwhile, so a later populate with this instance retries.
							if (informixInstance.equals(BundleComposite.this.informixInstance)) {
								BundleComposite.this.informixInstance = null;
								BundleComposite.this.totalLabel.setText("");
								BundleComposite.this.layout();
							}
						}
					});
					monitor.done();
					return new Status(IStatus.ERROR, BundleComposite.class.getName(), "Load Bundle Tree", e);
				}

				monitor.done();
				return Status.OK_STATUS;
			}
		};
		// A system job is kept out of the progress views; interactive priority runs it ahead of
		// longer background jobs.
		job.setPriority(Job.INTERACTIVE);
		job.setSystem(true);
		job.schedule();
	}

	public BundleTree getBundleTree() {
		return this.bundleTree;
	}
}
