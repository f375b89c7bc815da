/*
 * Keeps a list of recently added media files, newest first, and renders it as rows with share,
 * send, select and long-press actions. The constructor reads the stored DelaNewFileDate timestamp
 * and, when it is set, queries the media store for files added since then, passing each one
 * through addFile. addFile, removeFile and removeAt keep the items list, pathIndex and the
 * per-type counts in step, and they update the stored timestamp as entries come and go. Changes
 * reach the UI through notifyChanged, which posts a refresh only while share is set.
 */
package app.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mirolix.raldevan.RaldeVan;
import com.mirolix.raldevan.RaldeVanDocList;
import com.mirolix.entrypoint.DelaMain;
import com.mirolix.launcher.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import app.browser.LauncherEntity;
import app.browser.FileUtils;
import app.browser.HomeScreenManager;
import app.db.DelaConstants.ShareObjectType;
import app.raldevan.actions.DayBucket;
import app.raldevan.actions.DocListItemHolder;
import app.raldevan.actions.FileGroupSet;
import app.raldevan.actions.FileLongClickListener;
import app.raldevan.actions.FileSelectToggleListener;
import app.raldevan.actions.ItemSendClickListener;
import app.raldevan.actions.ItemShareClickListener;
import app.raldevan.actions.NewFilesClickListener;
import app.raldevan.actions.RefreshRunnable;
import app.raldevan.actions.TransferFile;
import app.util2.DateUtils;
import app.util2.MediaQueries;
import app.util2.PrefsUtils;

public class NewFilesAdapter extends BaseAdapter
	{
	/**
	 * Activity used to inflate rows and to post UI refreshes; while it is null, getView inflates
	 * nothing and notifyChanged does nothing.
	 */
	public RaldeVan share;
	/**
	 * Sorted newest first by dateAdded; addFile keeps this order by inserting at a computed index
	 * rather than appending.
	 */
	public ArrayList<TransferFile> items = new ArrayList<>();
	/**
	 * Number of listed files per media type; addFile increments it, and removeFile decrements it
	 * without going below zero.
	 */
	public final HashMap<ShareObjectType, Integer> counts;
	public final FileGroupSet loader;
	/**
	 * Maps the normalized (trimmed, lower-cased) path of each listed file to its media type;
	 * addFile checks it to skip files that are already listed.
	 */
	public final HashMap<String, ShareObjectType> pathIndex;
	public RaldeVanDocList docList;
	/**
	 * Starts at 0 even when the preference already holds a value; addFile sets it on the first
	 * file into an empty list, and removeAt moves it.
	 */
	public long lastNewFileDate = 0;

	public NewFilesAdapter (final DelaMain context)
		{
		counts = new HashMap<>();
		pathIndex = new HashMap<>();

		final String groupTitle = context.getResources ().getString (R.string.raldevan_doclist_new_files_list);
		final long now = DateUtils.getCurrentTime ();

		// The shared current path defaults to the external storage root when unset and becomes the
		// root path of the day bucket.
		if (FileUtils.currentPath == null)
			FileUtils.currentPath = Environment.getExternalStorageDirectory ().getAbsolutePath ();

		final String rootPath = FileUtils.currentPath;
		final DayBucket dayBucket = new DayBucket (context, now, groupTitle, rootPath, ShareObjectType.RALDEVAN_OBJECT_NEWFILES);

		// Each accepted file is also added to this group set.
		loader = dayBucket.fileList;

		if (HomeScreenManager.activity != null)
			{
			long timestamp;
			final Activity appContext = HomeScreenManager.activity;
			timestamp = PrefsUtils.getLong (appContext, "DelaNewFileDate", 0);

			// A stored value of 10000 or less, including the default 0, skips the media query, so
			// the list starts empty.
			if (timestamp > 10000)
					{
					Cursor cursor = null;
					final ShareObjectType type = ShareObjectType.RALDEVAN_OBJECT_SEARCH_RESULTS;
					final String[] projection = MediaQueries.getProjection (type);
					final Uri queryUri = MediaQueries.getContentUri (type);
					// The stored value comes from File.lastModified in milliseconds and is
					// compared here in seconds; for example, 5,000,000 ms becomes 5000.
					final long seconds = timestamp / 1000;
					final String where = projection[3] + "  >= " + seconds;
					// Rows arrive oldest first, and addFile sorts each file into place as it is
					// added.
					final String sortOrder = MediaStore.Images.Media.DATE_ADDED + "  ASC ";
					final ContentResolver resolver = appContext.getContentResolver ();

					try
							{
							cursor = resolver.query (queryUri, projection, where, null, sortOrder);

							if ((cursor != null) && cursor.moveToFirst ())
									{
									int index;

									String path;
									String name;
									long fileSize;
									long dateAdded;
									long displayImage;

									// The loop stops once items holds 100 entries or the cursor
									// runs out. addFile takes the name, size and date from the
									// File itself, so only the path column decides what is listed.
									do
											{
											index = cursor.getColumnIndex (projection[0]);
											name = cursor.getString (index);
											index = cursor.getColumnIndex (projection[1]);
											path = cursor.getString (index);
											index = cursor.getColumnIndex (projection[2]);
											fileSize = cursor.getLong (index);
											index = cursor.getColumnIndex (projection[3]);
											dateAdded = cursor.getLong (index);
											index = cursor.getColumnIndex (projection[4]);
											displayImage = cursor.getLong (index);

											ShareObjectType source = FileUtils.getObjectType (path, name, false);

											final File f = new File (path);
											addFile (f);
											}
									while (items.size() < 100 && cursor.moveToNext ());

									cursor.close ();
									}
							else if (cursor != null)
								cursor.close ();
							}
					catch (Exception ignored)
						{
						// A failure during the query or the row reads abandons the remaining rows
						// but keeps the files already added.
						if (cursor != null)
							cursor.close ();
						}
					}
			}

		// Calls BaseAdapter's notification directly on the constructing thread, unlike
		// notifyChanged, which needs share.
		notifyDataSetChanged ();
		}

	/**
	 * Adds one file in date order if it is not listed yet, exists and has a known media type. When
	 * the list holds more than 100 entries, it first passes the last (oldest) entry to removeFile.
	 * It is synchronized with removeFile because both change items, pathIndex and counts together.
	 */
	public synchronized void addFile (final File file)
		{
		final long dateAdded = file.lastModified ();
		final String longPath = file.getAbsolutePath ();
		final String key = normalizePath (longPath);
		final String name = file.getName ();
		final long size = file.length ();

		// A null list is recreated. Otherwise the trim runs before the duplicate check, so even a
		// duplicate add can drop the oldest entry.
		if (items == null)
			items = new ArrayList<>();
		else if (items.size() > 100)
				{
				final TransferFile lastItem = items.get (items.size() - 1);
				if (lastItem != null)
						{
						final File lastFile = new File (lastItem.path);
						removeFile (lastFile);
						}
				}

		if (! pathIndex.containsKey (key))
				{
				ShareObjectType mediaType = FileUtils.getObjectType (longPath, name, false);
				// Files of unknown type and missing files are not listed and leave counts
				// unchanged.
				if (mediaType == ShareObjectType.RALDEVAN_OBJECT_UNKNOWN)
					mediaType = null;

				if (!file.exists ())
					mediaType = null;

				if (mediaType != null)
						{
						// Only the first file into an empty list stores its date, and the
						// constructor later uses that date as the lower bound of its query.
						if (items.size() == 0)
								{
								PrefsUtils.putLong (HomeScreenManager.activity, "DelaNewFileDate", dateAdded);
								lastNewFileDate = dateAdded;
								}

						final LauncherEntity item = HomeScreenManager.phoneItem;
						int number = 0;

						if (counts.containsKey (mediaType))
								{
								Integer cntr = counts.get (mediaType);

								if (cntr != null)
									number = cntr;
								}

						// A type with no entry, or a null entry, starts from 0, so the first file
						// of a type stores 1.
						number++;
						counts.put (mediaType, number);
						if (item != null)
							item.refreshBadge (null);

						// Sort by Date
						int insertIndex = items.size ();

						// Inserts before the first entry that is not newer. If no entry qualifies,
						// the older file goes to the end.
						for (int i = 0; i < items.size(); i++)
								{
								TransferFile chkItem = items.get (i);
								// Example: with dates [30, 20, 10], a new file dated 20 gets
								// insertIndex 1, ahead of the equal entry; a file dated 5 keeps
								// insertIndex 3 and is appended.
								if (chkItem.dateAdded <= dateAdded)
									{
									insertIndex = i;
									break;
									}
								}

						final TransferFile entity = new TransferFile (mediaType, name, longPath, 0, null, size, dateAdded, loader);

						items.add (insertIndex, entity);
						// Once the path is recorded, later adds of the same normalized path are
						// ignored.
						pathIndex.put (key, mediaType);
						loader.add (entity, false);
						}
				}

		// Notifies even when nothing was added.
		notifyChanged ();
		}

	/**
	 * Removes the listed entry whose path matches ignoring case and whose stored source equals the
	 * type derived from the path now. The count for that type drops by one, and both the activity
	 * and the share screen are asked to refresh. Because the type comes from the path and name,
	 * the file need not still exist.
	 */
	public synchronized void removeFile (final File file)
		{
		final long dateAdded = file.lastModified ();
		final String longPath = file.getAbsolutePath ();
		final String key = normalizePath (longPath);
		final String name = file.getName ();
		final long size = file.length ();

		final DelaMain context = HomeScreenManager.activity;
		final int count = items.size ();
		final LauncherEntity item = HomeScreenManager.phoneItem;

		ShareObjectType mediaType = FileUtils.getObjectType (longPath, name, false);
		if (mediaType == ShareObjectType.RALDEVAN_OBJECT_UNKNOWN)
			mediaType = null;

		// The launch-time record for this exact path is dropped even when the file is not listed.
		if ((context != null) && context.lastLaunchTimes.containsKey (longPath))
			context.lastLaunchTimes.remove (longPath);

		// An unknown type becomes null here, so such a path never matches; addFile never lists
		// unknown types.
		if (pathIndex.containsKey (key) && (mediaType != null) && (count > 0))
				{
				int number;
				Integer cntr;
				TransferFile test;
				final String key2 = longPath.toLowerCase ();
				String key1;

				for (int i = 0; i < count; i++)
						{
						// count is read before the loop, so this check stops the loop at the
						// current size.
						if (i >= items.size())
							break;

						test = items.get (i);
						key1 = test.path;
						key1 = key1.toLowerCase ();

						// An entry whose stored source differs from the type derived now is not
						// removed.
						if (mediaType == test.source)
							{
							if (TextUtils.equals (key1, key2))
									{
									number = 0;

									if (counts.containsKey (mediaType))
											{
											cntr = counts.get (mediaType);

											if (cntr != null)
												number = cntr;
											}

									if (number > 0)
										number--;
									counts.put (mediaType, number);

									if (item != null)
										item.refreshBadge (null);

									removeAt (i);

									if (context != null)
										context.postRefresh();
									if (share != null)
										share.runOnUiThread(new RefreshRunnable(share));

									// Stops at the first match; pathIndex keeps a second entry
									// with the same normalized path from being added.
									break;
								}
							}
						}
				}

		notifyChanged ();
		}

	/**
	 * Pairs each listed item with each selection entry of the same media type and the same path,
	 * ignoring case. With filesOnly, the matching selection entries go to confirmDelete on the
	 * given screen together with this adapter; otherwise the matching items are removed through
	 * removeFile. When isDeleteCallback is set, completion is reported to the screen with docList.
	 * An empty selection does nothing, not even a notification.
	 */
	public void applyChanges (final RaldeVan context, final ArrayList<TransferFile> selList, boolean filesOnly, boolean isDeleteCallback)
		{
		final int selCnt = selList.size();
		if (selCnt != 0)
			{
			final int count;
			String key1;
			String key2;
			TransferFile test;

			if (items != null)
				count = items.size ();
			else
				count = 0;

			if (count > 0)
					{
					final ArrayList<TransferFile> targetFiles = new ArrayList<>();
					final ArrayList<Integer> removeList = new ArrayList<>();

					for (int i = 0; i < count; i++)
							{
							for (int s = 0; s < selCnt; s++)
									{
									TransferFile sel = selList.get (s);
									key2 = sel.path;
									key2 = key2.toLowerCase ();

									test = items.get (i);
									key1 = test.path;
									key1 = key1.toLowerCase ();

									if (sel.source == test.source)
										if (TextUtils.equals (key1, key2))
												{
												if (filesOnly)
														{
														targetFiles.add (sel);
														}
												else
														{
														// Each index goes to the front, so the list runs
														// from highest to lowest and one removal does not
														// shift the next; for example, matches at 1 and 4
														// give [4, 1].
														removeList.add (0, i);
														}
												}
									}
							}

					if ((targetFiles.size () > 0) && filesOnly)
						context.confirmDelete (targetFiles, null, 0, false, this);

					if ((removeList.size () > 0) && !filesOnly)
						for (int i = 0; i < removeList.size (); i++)
								{
								int index = removeList.get (i);
								// Skips indices that are no longer inside the list.
								if (index < items.size())
									{
									test = items.get (index);
									if (share != null)
										removeFile (new File (test.path));
									else
										removeFile (new File (test.path));
									}
								}

					if (isDeleteCallback)
						context.onDeleteFinished(this, docList);
					}

			notifyChanged ();
			}
		}

	/**
	 * Returns true as soon as any item is flagged selected. Null entries and read failures are
	 * skipped, and an empty list gives false.
	 */
	public boolean hasSelection()
		{
		boolean result = false;
		final int size = items.size();

		if (size > 0)
			{
			for (int i = 0; i < size; i++)
				{
				if (i >= items.size())
					break;

				try
					{
					TransferFile a = items.get(i);

					if ((a != null) && a.selected)
						{
						result = true;
						break;
						}
					}
				catch (Exception ignored)
					{
					}
				}
			}

		return result;
		}

	/**
	 * Removes the entry at index from items and pathIndex but leaves counts alone; removeFile, its
	 * caller here, adjusts them. When the removed file is no newer than lastNewFileDate, the
	 * stored date moves to the next newer entry's date, or to the current time when index is 0.
	 * Example: with dates [30, 20, 10] and lastNewFileDate 10, removeAt(2) stores 20.
	 */
	public final void removeAt (final int index)
		{
		if (index < items.size())
			{
			if (items.get(index).dateAdded <= lastNewFileDate)
				{
				final long newDate;
				if (index > 0)
					newDate = items.get(index - 1).dateAdded;
				else newDate = DateUtils.getCurrentTime();
				PrefsUtils.putLong (HomeScreenManager.activity, "DelaNewFileDate", newDate);
				lastNewFileDate = newDate;
				}

			String key = items.get(index).path;
			key = normalizePath(key);

			if (pathIndex.containsKey(key))
				pathIndex.remove(key);

			if ((index >= 0) && (index < items.size()))
				items.remove (index);
			}
		}

	@Override
	public int getCount ()
		{
		// Reports two more rows than there are items, and none when items is null; for the extra
		// positions getItem returns null and getView blanks the row.
		int count = 0;
		if (items != null)
			count = items.size () + 2;
		return count;
		}

	@Override
	public Object getItem (final int position)
		{
		TransferFile item = null;
		if ((items != null) && (position < items.size()))
			item = items.get (position);

		return item;
		}

	@Override
	public long getItemId (final int position)
		{
		// The position doubles as the id, so an item's id changes when entries are inserted before
		// it.
		return position;
		}

	@Override
	public View getView (final int position, View rowView, final ViewGroup listView)
		{
		// Without share, nothing is inflated and the given row view, possibly null, is returned as
		// is.
		final RaldeVan context = share;
		if (context != null)
			{
			final DocListItemHolder viewHolder;
			final TransferFile item;

			// A recycled row that carries a tag reuses its holder; an untagged recycled row gets a
			// new one.
			if (rowView == null)
					{
					rowView = LayoutInflater.from (context).inflate (R.layout.item_raldevan_newfile_entity, listView, false);
					viewHolder = new DocListItemHolder (rowView);
					}
			else if (rowView.getTag() == null)
					viewHolder = new DocListItemHolder (rowView);
			else
					viewHolder = (DocListItemHolder) rowView.getTag();

			rowView.setTag (viewHolder);

			if (position < items.size())
				item = items.get (position);
			else item = null;

			final boolean selectionMode;
			final RaldeVanDocList list = docList;
			final RaldeVan cntrl = HomeScreenManager.shareHelper;

			// Selection mode comes from the doc list; without a list, the row shows its delete and
			// share controls.
			if (list != null)
				selectionMode = list.newFileSelectedMode;
			else
				selectionMode = false;

			if (item != null)
				{
				final String dateStr;
				final ItemShareClickListener shareListener = new ItemShareClickListener (viewHolder, item, this);
				final ItemSendClickListener sendListener = new ItemSendClickListener (viewHolder, item, this);
				final FileLongClickListener longClickListener = new FileLongClickListener (viewHolder, list, item, this);
				// New listeners are built on every bind, so each listener refers to the item and
				// position being shown now.
				final NewFilesClickListener clickListener = new NewFilesClickListener (viewHolder, selectionMode, item, this, list, position);
				FileSelectToggleListener selectListener;

				// assign event listeners
					{
					viewHolder.clearItemImageCntr.setOnClickListener (sendListener);

					// In selection mode the checkbox takes clicks and the delete controls lose
					// theirs, and the reverse otherwise, so a recycled row keeps no handler from
					// the other mode.
					if (selectionMode)
							{
							selectListener = new FileSelectToggleListener (viewHolder, item, this, list);
							viewHolder.selectFileCheckbox.setOnClickListener (selectListener);
							viewHolder.selectFileCheckboxCntr.setOnClickListener (selectListener);
							viewHolder.deleteFileImageCntr.setOnClickListener (null);
							viewHolder.deleteFileImage.setOnClickListener (null);
							}
					else
							{
							viewHolder.selectFileCheckbox.setOnClickListener (null);
							viewHolder.selectFileCheckboxCntr.setOnClickListener (null);
							viewHolder.deleteFileImage.setOnClickListener (shareListener);
							viewHolder.deleteFileImageCntr.setOnClickListener (shareListener);
							}

					viewHolder.imageNameLayout.setOnLongClickListener (longClickListener);
					viewHolder.fileImage.setOnLongClickListener (longClickListener);
					viewHolder.fileName.setOnLongClickListener (longClickListener);
					viewHolder.fileDate.setOnLongClickListener (longClickListener);

					viewHolder.imageNameLayout.setOnClickListener (clickListener);
					viewHolder.fileImage.setOnClickListener (clickListener);
					viewHolder.fileName.setOnClickListener (clickListener);
					viewHolder.fileDate.setOnClickListener (clickListener);
					}

				dateStr = DateUtils.formatDate (item.dateAdded, cntrl, true, true);
				viewHolder.fileName.setText (item.name);
				viewHolder.fileDate.setText (dateStr);

				try
						{
						final Context viewContext;
						final boolean canEncrypt;

						viewContext = viewHolder.fileImage.getContext ();

						// Pictures and videos pass false for canEncrypt; every other type passes
						// true.
						canEncrypt = (!(item.source == ShareObjectType.RALDEVAN_OBJECT_PICTURE)) && !(item.source == ShareObjectType.RALDEVAN_OBJECT_VIDEO);

						FileUtils.showThumbnail (item, viewHolder.fileImage, viewContext, canEncrypt);
						}
				catch (Exception err)
						{
						// A thumbnail failure is swallowed, and the row still shows its name and
						// date.
						err.getMessage ();
						}

				viewHolder.clearItemImage.setVisibility (View.VISIBLE);
				viewHolder.clearItemImageCntr.setVisibility (View.VISIBLE);
				viewHolder.clearItemImageCntr.bringToFront ();

				ImageView deleteButton = viewHolder.deleteFileImage;

				// Visibility follows the same mode as the listeners above, and bringToFront puts
				// the active control's container on top of its siblings.
				if (selectionMode)
					{
					deleteButton.setVisibility (View.INVISIBLE);
					viewHolder.deleteFileImageCntr.setVisibility (View.INVISIBLE);
					viewHolder.selectFileCheckbox.setVisibility (View.VISIBLE);
					viewHolder.selectFileCheckboxCntr.setVisibility (View.VISIBLE);
					viewHolder.selectFileCheckboxCntr.bringToFront ();

					// The checkbox image reflects the item's selected flag.
					if (item.selected)
						viewHolder.selectFileCheckbox.setImageResource (R.drawable.ic_dela_checkbox_square_checked_header_color);
					else
						viewHolder.selectFileCheckbox.setImageResource (R.drawable.ic_dela_checkbox_square_presearch_color);
					}
				else
					{
					deleteButton.setVisibility (View.VISIBLE);
					viewHolder.deleteFileImageCntr.setVisibility (View.VISIBLE);
					viewHolder.deleteFileImageCntr.bringToFront ();

					viewHolder.selectFileCheckbox.setVisibility (View.INVISIBLE);
					viewHolder.selectFileCheckboxCntr.setVisibility (View.INVISIBLE);
					}
				}
			else
				{
				// Blank the view
				viewHolder.clearItemImage.setVisibility (View.INVISIBLE);
				// Clears text, image and every handler, so a recycled row used for a padding
				// position keeps nothing from its previous item.
				viewHolder.deleteFileImage.setVisibility (View.INVISIBLE);
				viewHolder.selectFileCheckbox.setVisibility (View.INVISIBLE);

				viewHolder.fileImage.setImageDrawable (null);
				viewHolder.fileName.setText(null);
				viewHolder.fileDate.setText (null);

				viewHolder.deleteFileImageCntr.setOnClickListener (null);
				viewHolder.clearItemImageCntr.setOnClickListener (null);
				viewHolder.selectFileCheckboxCntr.setOnClickListener (null);

				viewHolder.imageNameLayout.setOnLongClickListener (null);
				viewHolder.fileImage.setOnLongClickListener (null);
				viewHolder.fileName.setOnLongClickListener (null);
				viewHolder.fileDate.setOnLongClickListener (null);

				viewHolder.imageNameLayout.setOnClickListener (null);
				viewHolder.fileImage.setOnClickListener (null);
				viewHolder.fileName.setOnClickListener (null);
				viewHolder.fileDate.setOnClickListener (null);
				}
			}

		return rowView;
		}

	/**
	 * Trims and lower-cases the path; a null or empty path gives an empty string. Example: "
	 * /Dir/A.JPG " becomes "/dir/a.jpg".
	 */
	public static String normalizePath (String path)
		{
		String key = "";
		if (!TextUtils.isEmpty (path))
				{
				key = path.trim ();
				key = key.toLowerCase ();
				}

		return key;
		}

	/**
	 * Posts a DispatchRunnable for this adapter to the UI thread of share, so changes made on
	 * other threads are announced there; without share, nothing is announced.
	 */
	public final void notifyChanged ()
		{
		final Activity context = this.share;
		if (context != null)
			context.runOnUiThread (new DispatchRunnable (this));
		}
	}
