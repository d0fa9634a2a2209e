/*
 * Builds a Swing diagram of every distributor in the selected distributor's project system, one
 * grid row per distributor: its connected producers on the left, its distribution loop image in
 * the middle and its consumers on the right. refreshSummarySchema rebuilds the whole grid inside
 * the root panel on each call, and a resize listener on that panel calls it again with a fixed
 * width of 1024. The distributor given to the constructor is highlighted by recolouring its loop
 * icon, and if its row lies below the visible height the scroll pane is moved to it after layout.
 * Producer and consumer labels carry a mouse listener that underlines them on hover and asks
 * RequestDisplayHandler to show the clicked element.
 */
package com.quasara.peb.ui.swing.system.systems2017;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems2017.CombilusDistributor;
import com.quasara.peb.model.core.systems2017.CoolingDistributor;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.EcsDistributor;
import com.quasara.peb.model.core.systems2017.HeatingDistributor;
import com.quasara.peb.model.core.systems2017.IConsumer;
import com.quasara.peb.model.core.systems2017.Producer;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.core.systems2017.ProjectSystem;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.swing.SwingUtil;
import com.formdev.flatlaf.extras.FlatSVGIcon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class DistributorSummarySchema {

	/**
	 * Distributor selected in the UI; compared by identity to choose which loop to recolour and
	 * which row to scroll to, and its type also picks every producer's small icon.
	 */
	private final Distributor distributor;
	/**
	 * Project system of the selected distributor; its getAllDistributors list supplies the rows,
	 * in list order.
	 */
	private final ProjectSystem projectSystem;
	/**
	 * Panel handed out by the getter; its content is replaced on each refresh, and resizing it
	 * triggers a refresh.
	 */
	private JPanel distributorSummarySchemaRootPanel;

	/**
	 * Builds no content; the panel stays empty until refreshSummarySchema is called or the panel
	 * is resized.
	 */
	public DistributorSummarySchema(Distributor distributor) {
		this.distributor = distributor;
		this.projectSystem = distributor.getProjectSystem();
		distributorSummarySchemaRootPanel = new JPanel();
		distributorSummarySchemaRootPanel.addComponentListener(new SwingListener());
	}

	/**
	 * The grid gets maximumWidth minus 150, and producers and consumers each get half of what
	 * remains after the 335-pixel primary loop width; for 1024 that is 874 and (874 - 335) / 2 =
	 * 269.5, so at most 4 producers (64 px each) and 3 consumers (75 px each) are drawn per row.
	 */
	public void refreshSummarySchema(Double maximumWidth) {
		// 最终图像区最大的宽度
		Double gridPaneWidth = maximumWidth - 150;
		// Fixed viewport height; rows beyond it are reached by scrolling.
		Double scrollHeight = 400.0;

		// 网格组件之间的垂直间距以像素为单位
		double vSpacingGridPane = 5;
		// Used as the right inset of every cell, giving the gap between columns.
		double hSpacingGridPane = 30;

		double paddingGridPane = 5;

		// 335 is the width of the primary loop icon, the widest loop image, so both side columns
		// fit beside it.
		double producerPartWidth = (gridPaneWidth - 335) / 2;
		double consumerPartWidth = producerPartWidth;

		JPanel summaryPanel = new JPanel(new BorderLayout());

		// 网格布局面板
		JPanel gridPanel = new JPanel(new GridBagLayout());
		gridPanel.setBorder(BorderFactory.createEmptyBorder( (int) paddingGridPane, (int) paddingGridPane, (int) paddingGridPane, (int) paddingGridPane));

		// 添加生成器、分配器和消费者
		int indexForSelectedDistributor = 0;
		// Stays 0 when the project has no distributors, which keeps the later scroll step from
		// running; otherwise it becomes 140, the preferred height of a producer pane.
		double heightForOneRow = 0.0;
		List<Distributor> allDistributors = projectSystem.getAllDistributors();
		// The three parts of each distributor use fixed columns 0, 1 and 2 with gridy left at
		// RELATIVE, so each part lands in the first free row of its column and every distributor
		// forms its own row.
		for (int distributorIndex = 0; distributorIndex < allDistributors.size(); distributorIndex++) {
			Distributor currentDistributor = allDistributors.get(distributorIndex);
			ProjectConnectionsService projectConnectionsService = currentDistributor.getProjectConnectionsService();

			// 如果该分销商是在 UI 中选择的分销商，则获取其索引
			if (currentDistributor == distributor) {
				indexForSelectedDistributor = distributorIndex;
			}
			// Producers are the elements directly connected into this distributor; consumers are
			// those directly connected out of it.
			JPanel producersPart = createProducerPart(producerPartWidth, projectConnectionsService.getDirectConnectedElementsIn(Producer.class));
			JLayeredPane distributionPart = createDistributionPart(currentDistributor);
			JPanel consumerPart = createConsumersPart(consumerPartWidth, projectConnectionsService.getDirectConnectedElementsOut(IConsumer.class));

			GridBagConstraints ccProducers = createColumnConstraintsProducers( (int) vSpacingGridPane, (int) hSpacingGridPane);
			GridBagConstraints ccDistributors = createColumnConstraintsDistributors( (int) vSpacingGridPane, (int) hSpacingGridPane);
			GridBagConstraints ccConsumers = createColumnConstraintsConsumers( (int) vSpacingGridPane, (int) hSpacingGridPane);

			// 添加到网格中
			gridPanel.add(producersPart, ccProducers);
			gridPanel.add(distributionPart, ccDistributors);
			gridPanel.add(consumerPart, ccConsumers);

			// 第一次更新 heightForOneRow
			if (heightForOneRow == 0) {
				heightForOneRow = 140;
			}
		}

		// 添加滚动面板
		JScrollPane scrollPane = new JScrollPane(gridPanel);
		// The horizontal scroll bar is never shown, so content wider than gridPaneWidth is
		// clipped; this is why the side columns are sized from that width.
		scrollPane.setPreferredSize(new Dimension(gridPaneWidth.intValue(), scrollHeight.intValue()));
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		JScrollBar verticalScrollBar = scrollPane.getVerticalScrollBar();
		verticalScrollBar.setUnitIncrement(GlobalValues.ScrollBarUnitIncrement);

		summaryPanel.add(scrollPane, BorderLayout.CENTER);

		// Clearing first means repeated refreshes replace the diagram instead of stacking copies;
		// revalidate and repaint make the new tree visible.
		distributorSummarySchemaRootPanel.removeAll();
		distributorSummarySchemaRootPanel.add(summaryPanel);
		distributorSummarySchemaRootPanel.revalidate();
		distributorSummarySchemaRootPanel.repaint();

		// 记住为所选分销商直接展示图形面板的图像部分是必要的。
		if (heightForOneRow * indexForSelectedDistributor > scrollHeight) {
			// 获取网格面板的总高度
			int rowsNumber = gridPanel.getPreferredSize().height;

			// 计算选定分发器负责的行的垂直位置
			int scrollPosition = (rowsNumber / allDistributors.size()) * indexForSelectedDistributor;

			// Scrolls only when the selected row's estimated top (140 times its index) is past the
			// 400-pixel viewport, e.g. index 3 gives 420. The target is the grid's preferred
			// height split evenly over the rows, times the index; invokeLater sets it after the
			// pending layout has run.
			SwingUtilities.invokeLater(() -> {
				verticalScrollBar.setValue(scrollPosition);
			});
		}
	}

	/**
	 * Consumers go in column 2 with the default centre anchor, zero weight, the vertical gap as
	 * bottom inset and the horizontal gap as right inset.
	 */
	private GridBagConstraints createColumnConstraintsConsumers(int vSpacingGridPane, int hSpacingGridPane) {
		GridBagConstraints ccConsumers = new GridBagConstraints();
		ccConsumers.gridx = 2;
		ccConsumers.weightx = 0;
		ccConsumers.insets = new Insets(0, 0, vSpacingGridPane, hSpacingGridPane);
		return ccConsumers;
	}

	/**
	 * Column 1 holds the loop, anchored EAST so loops of different widths line up on their right
	 * edge.
	 */
	private GridBagConstraints createColumnConstraintsDistributors(int vSpacingGridPane, int hSpacingGridPane) {
		GridBagConstraints ccDistributors = new GridBagConstraints();
		ccDistributors.gridx = 1;
		ccDistributors.weightx = 0;
		ccDistributors.anchor = GridBagConstraints.EAST;
		ccDistributors.insets = new Insets(0, 0, vSpacingGridPane, hSpacingGridPane);
		return ccDistributors;
	}

	/**
	 * Column 0 holds producers, anchored LINE_END so their icons sit against the loop column.
	 */
	private GridBagConstraints createColumnConstraintsProducers(int vSpacingGridPane, int hSpacingGridPane) {
		GridBagConstraints ccProducers = new GridBagConstraints();
		ccProducers.gridx = 0;
		ccProducers.weightx = 0;
		ccProducers.insets = new Insets(0, 0, vSpacingGridPane, hSpacingGridPane);
		ccProducers.anchor = GridBagConstraints.LINE_END;
		return ccProducers;
	}

	/**
	 * @param maximumWidth 消费者部分的最大宽度
	 * @param consumersList 消费者列表
	 * @return 包含消费者图标的面板
	 */
	private JPanel createConsumersPart(double maximumWidth, List<IConsumer> consumersList) {
		// 最大可显示的消费者总数
		int maximumNumberOfConsumersDisplayable = (int) (maximumWidth / 75);

		// 创建自定义面板
		JPanel consumerPanel = new JPanel();
		// Left-aligned with no gaps, so icons sit edge to edge from the left.
		consumerPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

		// 计算未显示的消费者数量
		if (maximumNumberOfConsumersDisplayable < consumersList.size()) {
			// With more consumers than fit, a "+n" label counting the hidden ones is added before
			// the icons, so it shows first; 5 consumers with room for 3 gives "+2".
			JLabel remainingProducersLabel = new JLabel();
			remainingProducersLabel.setText("+" + (consumersList.size() - maximumNumberOfConsumersDisplayable));
			consumerPanel.add(remainingProducersLabel);
		}

		// Only the first n consumers in list order are considered; the rest appear only in the
		// "+n" count.
		for (int i = 0; i < consumersList.size() && i < maximumNumberOfConsumersDisplayable; i++) {
			IConsumer consumer = consumersList.get(i);

			String consumerStr;
			// Heating installations get a radiator, ECS installations a shower; any other consumer
			// type produces no label.
			if (consumer instanceof InstallationHeating) {
				consumerStr = "radiator.svg";
			} else if (consumer instanceof InstallationECS) {
				consumerStr = "shower.svg";
			} else {
				consumerStr = "";
			}

			if (!consumerStr.isBlank()) {
				JLabel consumerLabel = new JLabel();
				consumerLabel.setIcon(ImgRes.getInstance().getSvgIcon(consumerStr, 75, 75));
				// Bounds are set before truncate because truncate measures against the label's
				// current width, here 75 pixels.
				consumerLabel.setBounds(0, 0, 75, 75);
				consumerLabel.setText(truncate(consumer.getName(), consumerLabel));
				// The tooltip always carries the full name, even when the visible text is
				// shortened.
				consumerLabel.setToolTipText(consumer.getName());
				consumerLabel.setHorizontalTextPosition(SwingConstants.CENTER);
				consumerLabel.setVerticalTextPosition(SwingConstants.BOTTOM);

				// 添加一个 HyperlinkListener 事件，在用户点击组件时显示所需的消费者
				consumerLabel.addMouseListener(new InternalHyperlinkListener(consumerLabel, consumer.getName(), consumer));

				// 向面板添加消费者图标
				consumerPanel.add(consumerLabel);
			}
		}
		return consumerPanel;
	}

	/**
	 * @param distributor 分配器
	 * @return 一个 JLayeredPane：包含分配回路背景，以及（如存在）循环泵数量和蓄热提示
	 */
	private JLayeredPane createDistributionPart(Distributor distributor) {
		// Each overlay is added one layer above the previous one, so the pump and storage icons
		// paint over the loop image.
		int currentLayer = JLayeredPane.DEFAULT_LAYER;
		JLayeredPane distributionPane = new JLayeredPane();

		// 创建主标签 (分配回路)
		JLabel distributionLoop = createDistributionLoopLabel(distributor);
		// The Integer cast makes add use the layer-constraint overload rather than add(Component,
		// int), which treats the int as a child index.
		distributionPane.add(distributionLoop, (Integer) currentLayer);
		currentLayer++;

		// 创建泵工具提示 (如果存在泵)
		int numberOfCirculatorPumps = distributor.getCirculatorPumps().size();
		if (numberOfCirculatorPumps > 0) {
			JLabel pump = new JLabel();
			pump.setIcon(ImgRes.getInstance().getSvgIcon("pump-icon.svg", 50, 50));
			// The pump badge sits at a fixed offset over the loop and shows the pump count, e.g.
			// "(2x)", in bold at 1.5 times the label font size.
			pump.setBounds(30, 30, 90, 50);
			pump.setText("(" + numberOfCirculatorPumps + "x)");
			pump.setForeground(PebColor.ACTIONS_GREY.getColor());
			pump.setFont(pump.getFont().deriveFont(Font.BOLD, pump.getFont().getSize() * 1.5f));
			pump.setHorizontalTextPosition(SwingConstants.TRAILING);
			distributionPane.add(pump, (Integer) currentLayer);
			currentLayer++;
		}

		// 创建存储工具提示（若存在）
		boolean heatingStorageApplicable = determineHeatingStorageApplicable(distributor);
		if (heatingStorageApplicable) {
			JLabel storage = new JLabel();
			storage.setHorizontalTextPosition(JLabel.CENTER);
			storage.setVerticalTextPosition(JLabel.CENTER);
			storage.setToolTipText(Messages.getString("Storage"));
			storage.setIcon(ImgRes.getInstance().getSvgIcon("storage.svg", 75, 75));
			// Placed 100 pixels left of the loop image's right edge; for the 335-pixel primary
			// loop that is x = 235.
			storage.setBounds(((Double) distributionLoop.getPreferredSize().getWidth()).intValue() - 100, 18, 75, 75);
			distributionPane.add(storage, (Integer) currentLayer);
			currentLayer++;
		}

		// The layered pane has no layout manager to compute a size, so its preferred, minimum and
		// maximum sizes are pinned to the loop image so the grid reserves exactly that space.
		distributionPane.setPreferredSize(distributionLoop.getPreferredSize());
		distributionPane.setMinimumSize(distributionLoop.getPreferredSize());
		distributionPane.setMaximumSize(distributionLoop.getPreferredSize());

		return distributionPane;
	}

	/**
	 * Only heating and combilus distributors can show storage; all other types return false
	 * without reading the storage attribute.
	 */
	private boolean determineHeatingStorageApplicable(Distributor distributor) {
		if (distributor instanceof HeatingDistributor || distributor instanceof CombilusDistributor) {
			ElementAttributes storage = distributor.getStorage().getAttributeValue(ElementAttributes.HEATING_STORAGE, ElementAttributes.class);
			// 仅当数值不是 null、不仅限于 PEN 且不等于“none”时，才显示蓄热工具提示
			return (storage != null) && !(distributor.isOnlyPEN()) && (storage != ElementAttributes.HEATING_STORAGE_NONE);
		} else {
			return false;
		}
	}

	/**
	 * 设置主标签的创建，指示分配器
	 * 
	 * @param distributor 分配器
	 * @return 返回带有分配回路的主标签实体
	 */
	private JLabel createDistributionLoopLabel(Distributor distributor) {
		// The primary check comes first, so a primary distributor always gets the 335x110 primary
		// loop whatever its type; an ECS distributor without a pipe network gets the flat 272x15
		// tube image.
		JLabel distributionLoop = new JLabel();
		int distributorWidth, distributorHeight;
		String svgFileName;
		ImageIcon iconForDistributionLoop;

		if (distributor.isPrimary()) {
			distributorWidth = 335;
			distributorHeight = 110;
			svgFileName = "distributionloopPrimary.svg";
		} else if (distributor instanceof EcsDistributor ecsDistributor) {
			// 查看 ECS 分销商是否也被连接为完整的分发回路
			if (ecsDistributor.withPipeNetwork()) {
				distributorWidth = 271;
				distributorHeight = 110;
				svgFileName = "distributionloopSecondary.svg";
			} else {
				distributorWidth = 272;
				distributorHeight = 15;
				svgFileName = "distributionloopSecondaryTube.svg";
			}
		} else {
			distributorWidth = 271;
			distributorHeight = 110;
			svgFileName = "distributionloopSecondary.svg";
		}

		// Only the selected distributor's loop is recoloured, using a FlatSVGIcon colour filter
		// that maps the image's blue to orange.
		if (distributor == this.distributor) {
			FlatSVGIcon.ColorFilter colorFilter = new FlatSVGIcon.ColorFilter();
			// 蓝色替换为橙色
			colorFilter.add(new Color(31, 147, 255), new Color(240, 167, 50));
			iconForDistributionLoop = ImgRes.getInstance().getSvgIcon(svgFileName, distributorWidth, distributorHeight, colorFilter);
		} else {
			iconForDistributionLoop = ImgRes.getInstance().getSvgIcon(svgFileName, distributorWidth, distributorHeight);
		}
		distributionLoop.setIcon(iconForDistributionLoop);
		// Bounds must be explicit because the layered pane lays nothing out; the storage offset
		// and the pane size are derived from this label.
		distributionLoop.setBounds(0, 0, distributorWidth, distributorHeight);
		return distributionLoop;
	}

	/**
	 * 使用生产者列表创建生产者部分。
	 * @param maximumWidth 生产者部分的最大宽度
	 * @param producers 生产商组成之列表
	 * @return 一个用所有生产者填充的面板
	 */
	private JPanel createProducerPart(double maximumWidth, List<Producer> producers) {
		// 最大可显示的生产者总数
		int maximumNumberOfProducersDisplayable = (int) (maximumWidth / 64);

		// 创建自定义面板
		JPanel producerPanel = new JPanel();
		// Producers are laid out left to right along the X axis, with the "+n" label first when
		// present.
		producerPanel.setLayout(new BoxLayout(producerPanel, BoxLayout.X_AXIS));

		// 计算未显示的生产者数量
		if (maximumNumberOfProducersDisplayable < producers.size()) {
			// Same overflow rule as consumers, but with 64 pixels per producer; 6 producers with
			// room for 4 gives "+2".
			JLabel remainingProducersLabel = new JLabel();
			remainingProducersLabel.setText("+" + (producers.size() - maximumNumberOfProducersDisplayable));
			producerPanel.add(remainingProducersLabel);
		}

		for (int i = 0; i < producers.size() && i < maximumNumberOfProducersDisplayable; i++) {
			Producer producer = producers.get(i);

			JLayeredPane generatorPane = new JLayeredPane();
			// Each producer pane is 64x140; 140 is also the row height used when scrolling to the
			// selected distributor.
			generatorPane.setPreferredSize(new Dimension(64, 140));
			// With no layout manager, the background and type icon are placed only by their
			// setBounds calls.
			generatorPane.setLayout(null);

			JLabel generatorBackgroundImage = new JLabel();
			generatorBackgroundImage.setIcon(ImgRes.getInstance().getSvgIcon("producer.svg", 64, 85));
			// The label is 130 pixels high while the image is 85, leaving room below it for the
			// name text.
			generatorBackgroundImage.setBounds(0, 0, 64, 130);
			generatorBackgroundImage.setText(truncate(producer.getName(), generatorBackgroundImage));
			generatorBackgroundImage.setToolTipText(producer.getName());
			generatorBackgroundImage.setHorizontalTextPosition(SwingConstants.CENTER);
			generatorBackgroundImage.setVerticalTextPosition(SwingConstants.BOTTOM);

			// 点击背景图像时显示对应的生产者
			generatorBackgroundImage.addMouseListener(new InternalHyperlinkListener(generatorBackgroundImage, producer.getName(), producer));

			JLabel generator = new JLabel();
			ImageIcon iconForProducer = determineProducerIcon(producer);
			generator.setIcon(iconForProducer);
			// The small type icon is drawn over the producer image at (20, 40).
			generator.setBounds(20, 40, 25, 27);

			// Add components
			generatorPane.add(generatorBackgroundImage, JLayeredPane.DEFAULT_LAYER);
			// PALETTE_LAYER is above DEFAULT_LAYER, so the type icon paints over the background
			// image.
			generatorPane.add(generator, JLayeredPane.PALETTE_LAYER);
			producerPanel.add(generatorPane);
		}

		return producerPanel;
	}

	/**
	 * Uses the type of the selected distributor field, not the row's distributor, so every row
	 * applies the same rule. For combilus, producers flagged as used for heating get the combi
	 * icon and the others the ECS icon.
	 */
	private ImageIcon determineProducerIcon(Producer producer) {

		if (distributor instanceof CombilusDistributor) {
			// 混合
			if (!(producer.getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HEATING))) {
				// ECS 生成器
				return ImgRes.getInstance().getSvgIcon("icon_ecs.svg", 25, 27);
			} else {
				// Combi 生成器
				return ImgRes.getInstance().getSvgIcon("icon_combi.svg", 25, 27);
			}
		} else if (distributor instanceof HeatingDistributor) {
			// CH 生成器
			return ImgRes.getInstance().getSvgIcon("icon_cha.svg", 25, 27);
		} else if (distributor instanceof CoolingDistributor) {
			// 冷却发电机
			return ImgRes.getInstance().getSvgIcon("icon_ref.svg", 25, 27);
		} else if (distributor instanceof EcsDistributor) {
			// ECS 发电机
			return ImgRes.getInstance().getSvgIcon("icon_ecs.svg", 25, 27);
		}
		// Other distributor types give no icon, leaving only the background image in the producer
		// pane.
		return null;
	}

	/**
	 * 若字符串宽度大于标签宽度，该方法会在字符串中添加省略号，使其适合标签。
	 * 
	 * @param name 输入元素所需的名称
	 * @param label  组件 JLabel 实体
	 * @return 若标签中的整个元素大于组件，则返回省略号中截断的字符串
	 */
	private String truncate(String name, JLabel label) {
		// Drops characters from the end until the prefix plus "..." fits the label's width; if no
		// prefix fits, only "..." is returned. A label whose width is still 0 therefore always
		// shows "..." for a non-empty name.
		FontMetrics fm = label.getFontMetrics(label.getFont());
		int labelWidth = label.getWidth();
		String ellipsis = "...";
		int textWidth = fm.stringWidth(name);

		if (textWidth > labelWidth) {
			for (int i = name.length(); i > 0; i--) {
				var truncated = name.substring(0, i) + ellipsis;
				if (fm.stringWidth(truncated) <= labelWidth) {
					return truncated;
				}
			}
			return ellipsis;
		}

		return name;
	}

	/**
	 * Gives a label link-like behaviour: hover styling on the label text and a display request for
	 * its model element on click.
	 */
	class InternalHyperlinkListener extends MouseAdapter {

		private final JLabel component;
		private final Object targetedElement;
		private final String text;

		public InternalHyperlinkListener(JLabel component, String text, Object targetedElement) {
			this.component = component;
			this.text = text;
			this.targetedElement = targetedElement;
		}

		/**
		 * Any click, whatever the button or count, asks the display handler to show the element.
		 */
		@Override
		public void mouseClicked(MouseEvent e) {
			super.mouseClicked(e);
			RequestDisplayHandler.getInstance().requestDisplay(targetedElement);
		}

		/**
		 * On hover the label gets a hand cursor and blue text, underlined through HTML; the text
		 * is re-truncated from the full name each time, so the underline wraps the shortened form.
		 */
		@Override
		public void mouseEntered(MouseEvent e) {
			super.mouseEntered(e);
			component.setCursor(new Cursor(Cursor.HAND_CURSOR));
			component.setForeground(PebColor.BLUE_TEXT.getColor());
			component.setText("<html><u>" + truncate(text, component) + "</u></html>");
		}

		/**
		 * Restores the default cursor, black text and the plain truncated name.
		 */
		@Override
		public void mouseExited(MouseEvent e) {
			super.mouseExited(e);
			component.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			component.setForeground(PebColor.BLACK_TEXT.getColor());
			component.setText(truncate(text, component));
		}

	}

	/**
	 * Every resize rebuilds the diagram with a fixed width of 1024, whatever the panel's actual
	 * size, run on the AWT event thread.
	 */
	class SwingListener implements ComponentListener {
		@Override
		public void componentResized(ComponentEvent e) {
			SwingUtil.runOnAwtThread(() -> refreshSummarySchema(1024.0));
		}

		/**
		 * Only resizes matter; move, show and hide events are ignored.
		 */
		@Override
		public void componentMoved(ComponentEvent e) {
		}

		@Override
		public void componentShown(ComponentEvent e) {
		}

		@Override
		public void componentHidden(ComponentEvent e) {
		}
	}

	public JPanel getDistributorSummarySchemaRootPanel() {
		return distributorSummarySchemaRootPanel;
	}
}
