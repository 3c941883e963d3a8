/*
 * Wraps a Perforce server, reached through the P4Java library, in static calls that return the
 * app's own types such as Changelist, User, Workspace, Tree nodes and Job. setConfig must run
 * first and then connect, which caches the shared connection properties and logs the configured
 * user in; only after both does openConnection hand out sessions. Each query method opens a fresh
 * session through openConnection, converts the server records, and disconnects after a successful
 * run; most of them store an exception's message for getLastError. All state is static and shared
 * by every caller: the connected flag, the last error, and two paging cursors that carry progress
 * between successive page requests of listAllUsers and listClients.
 */
package de.seldebex.p4a.changes;

import com.perforce.p4java.core.IUserSummary;

import android.content.pm.PackageInfo;

import de.seldebex.p4a.MainActivity;
import de.seldebex.p4a.R;
import de.seldebex.p4a.util.DepotType;
import de.seldebex.p4a.util.PageInfo;
import de.seldebex.p4a.util.Tree;
import de.seldebex.p4a.util.TreeNode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Properties;

public final class PerforceService {

	/**
	 * Server address, user and password from setConfig; connect reads it without a null check, and
	 * openConnection returns no session while it is null.
	 */
	private static ServerSession config = null;
	/**
	 * Message of the most recent caught exception, or the fixed text set by downloadFile; nothing
	 * resets it, so after a later success it can still describe an older failure.
	 */
	private static String lastError = null;
	/**
	 * Cached by buildProperties during the first connect and reused for every later session;
	 * openConnection returns null until it is set, so connect must run before any query.
	 */
	private static Properties properties = null;
	/**
	 * Cleared at the start of connect and set true by connect and by most query methods once their
	 * work is done; a later failure does not clear it.
	 */
	private static boolean connected = false;
	
	/**
	 * Paging cursor for listAllUsers. 'B' after the first page, raised by one per further page;
	 * paging stops once it is past 'Z'.
	 */
	private static char nextPrefix = '\0';
	/**
	 * Paging cursor for listClients. '\0' means no page beyond the first has been asked for. The
	 * order is '_', 'a', 'A', 'b', 'B' and so on, up to 'Z'.
	 */
	private static char sequenceChar = '\0';

	/**
	 * Copies the id, user, date and description of one changelist, without its files. Returns null
	 * if any step throws, with the message left in lastError.
	 */
	public static Changelist getChangelist(int number) {
		Changelist changelist = null;

		try {
			com.perforce.p4java.server.IOptionsServer session = openConnection();
			com.perforce.p4java.core.IChangelist spec = session.getChangelist(number);
			changelist = new Changelist(spec.getId(), spec.getUsername(), spec.getDate(), spec.getDescription());
			session.disconnect();
		}
		catch (Exception e) {
			lastError = e.getMessage();
			e.printStackTrace();
		}

		return changelist;
	}

	public static TreeNode expandNode(TreeNode treeNode) {
		try {
			com.perforce.p4java.server.IOptionsServer session = openConnection();
			String relativeFileName = ((PageInfo)treeNode.getValue()).getTitle();
			TreeNode parent = treeNode.getParent();
			while (parent != null) {
				relativeFileName = ((PageInfo)parent.getValue()).getTitle() + "/" + relativeFileName;
				parent = parent.getParent();
			}

			String filePattern = relativeFileName + "/*";

			PageInfo pageInfo = ((PageInfo)treeNode.getValue());
			List<TreeNode> children = new ArrayList<TreeNode>();
			TreeNode childNode;
			// The new list replaces the old children before it is filled, so an exception part-way
			// leaves the node with only the entries added so far, possibly none.
			treeNode.setChildren(children);
			List specList = com.perforce.p4java.core.file.FileSpecBuilder.makeFileSpecList(filePattern);
			for (com.perforce.p4java.core.file.IFileSpec entry : (List<com.perforce.p4java.core.file.IFileSpec>) session.getDirectories(specList, false, false, false)) {
				if (com.perforce.p4java.core.file.FileSpecOpStatus.VALID == entry.getOpStatus()) {
					// An entry whose path equals the folder itself is skipped so the node never
					// lists itself as its own child.
					if (!relativeFileName.equals(entry.getOriginalPathString())) {
						// Strips the folder path and the '/' after it: '//depot/src/lib' under
						// '//depot/src' becomes 'lib'.
						String childName = entry.getOriginalPathString().substring(relativeFileName.length() + 1);
	
						// The depth is the parent's depth plus one.
						PageInfo childPage = new PageInfo(DepotType.FOLDER, pageInfo.getDepth() + 1, childName, 0);
						childNode = new TreeNode(childPage);
						childNode.setParent(treeNode);
						children.add(childNode);
					}
				}
			}

			List workspaceSpecList = com.perforce.p4java.core.file.FileSpecBuilder.makeFileSpecList(filePattern);
			for (com.perforce.p4java.core.file.IFileSpec entry : (List<com.perforce.p4java.core.file.IFileSpec>) session.getDepotFiles(workspaceSpecList, false)) {
				if (com.perforce.p4java.core.file.FileSpecOpStatus.VALID == entry.getOpStatus()) {
					String childName = entry.getDepotPathString().substring(relativeFileName.length() + 1);
					// Files carry their revision from getEndRevision; folders above are built with
					// 0.
					PageInfo childPage = new PageInfo(DepotType.FILE, pageInfo.getDepth() + 1, childName, entry.getEndRevision());
					childNode = new TreeNode(childPage);
					childNode.setParent(treeNode);
					children.add(childNode);
				}
			}
			
			connected = true;
			session.disconnect();
		}
		catch (Exception e) {
			lastError = e.getMessage();
			e.printStackTrace();
		}
		
		// Only a non-empty result sets the expanded flag; an empty folder or a failed listing
		// leaves the flag as it was.
		if (treeNode.getChildCount() > 0) {
			((PageInfo)treeNode.getValue()).setExpanded(true);
		}
		
		return treeNode;
	}

	public static String getLastError() {
		return lastError;
	}
	
	/**
	 * Returns up to 24 submitted changelists, optionally limited to a client and a user, each
	 * filled with the action and depot path of its files. One extra server call per changelist
	 * fetches those files. On failure the list built so far is returned and lastError is set.
	 */
	public static List listChangelists(int recentChanges, String clientName, String userName, boolean nonEmptyOnly) {
		List changelists = new ArrayList();

		try {
			com.perforce.p4java.server.IOptionsServer session = openConnection();
			List fileSpecs = null;
			String spec = null;
			List changeList = null;
			if (recentChanges > 0) {
				// Limits the query to changes 1 through N on every path: recentChanges 500 gives
				// '//...@1,500'.
				spec = String.format("//...@1,%d", recentChanges);
				fileSpecs = com.perforce.p4java.core.file.FileSpecBuilder.makeFileSpecList(spec);
				changeList = session.getChangelists(24, fileSpecs, clientName, userName, false, com.perforce.p4java.core.IChangelist.Type.SUBMITTED, false);
			}
			else {
				// fileSpecs is still null here, so no path or range limit is passed.
				changeList = session.getChangelists(24, fileSpecs, clientName, userName, false, com.perforce.p4java.core.IChangelist.Type.SUBMITTED, false);
			}
			Changelist changelist = null;
			for (com.perforce.p4java.core.IChangelistSummary changeSummary : (List<com.perforce.p4java.core.IChangelistSummary>) changeList) {
				changelist = new Changelist(changeSummary.getId(), changeSummary.getUsername(), changeSummary.getDate(), changeSummary.getDescription().trim());
				List entryList = session.getChangelistFiles(changeSummary.getId());
				for (com.perforce.p4java.core.file.IFileSpec fileSpec : (List<com.perforce.p4java.core.file.IFileSpec>) entryList) {
					changelist.addFile(fileSpec.getAction(), fileSpec.getDepotPathString());
				}
				// As in listPendingChangelists: with nonEmptyOnly a changelist without files is left out.
				if (!nonEmptyOnly || entryList.size() > 0) {
					changelists.add(changelist);
				}
			}
			connected = true;
			session.disconnect();
		}
		catch (Exception e) {
			lastError = e.getMessage();
			e.printStackTrace();
		}
		
		return changelists;
	}
	
	/**
	 * Gathers pending work in two parts. With includeDefaults, each of the first 24 clients that
	 * has opened files yields one entry numbered 0 with the client's owner, its update date, an
	 * empty description and all its opened files. Then up to 24 numbered changelists follow, built
	 * like those of listChangelists, with the same '//...@1,N' limit when recentChanges is above
	 * zero. On failure the entries gathered so far are returned.
	 */
	public static List listPendingChangelists(int recentChanges, boolean nonEmptyOnly, boolean includeDefaults) {
		List changelists = new ArrayList();
		try {
			com.perforce.p4java.server.IOptionsServer session = openConnection();

			if (includeDefaults) {
				List clientSummaries = session.getClients(null, null, 24);
				for (com.perforce.p4java.client.IClientSummary summary : (List<com.perforce.p4java.client.IClientSummary>) clientSummaries) {
					// The summary is expanded to the full client spec only to read its name for
					// the opened-files query.
					com.perforce.p4java.client.IClient client = session.getClient(summary);
					List entryList = session.getOpenedFiles(null, false, client.getName(), 0, 0);
					// A client counts only when its first returned entry is valid; an error or
					// info entry in front means the whole client is left out.
					if (entryList.size() > 0 && ((com.perforce.p4java.core.file.IFileSpec) entryList.get(0)).getOpStatus() == com.perforce.p4java.core.file.FileSpecOpStatus.VALID) {
						Changelist changelist = new Changelist(0, summary.getOwnerName(), summary.getUpdated(), "");
						for (com.perforce.p4java.core.file.IFileSpec entry : (List<com.perforce.p4java.core.file.IFileSpec>) entryList) {
							changelist.addFile(entry.getAction(), entry.getDepotPathString());
						}
						changelists.add(changelist);
					}
				}
			}
			
			List fileSpecs = null;
			String spec = null;
			List changeSummaries = null;
			if (recentChanges > 0) {
				spec = String.format("//...@1,%d", recentChanges);
				fileSpecs = com.perforce.p4java.core.file.FileSpecBuilder.makeFileSpecList(spec);
				changeSummaries = session.getChangelists(24, fileSpecs, null, null, false, false, true, false);
			}
			else {
				changeSummaries = session.getChangelists(24, fileSpecs, null, null, false, false, true, false);
			}
			Changelist changelist = null;
			for (com.perforce.p4java.core.IChangelistSummary changeSummary : (List<com.perforce.p4java.core.IChangelistSummary>) changeSummaries) {
				changelist = new Changelist(changeSummary.getId(), changeSummary.getUsername(), changeSummary.getDate(), changeSummary.getDescription().trim());
				// The summary carries no file list, so the full changelist is loaded to read its
				// files.
				com.perforce.p4java.core.IChangelist changeRecord = session.getChangelist(changeSummary.getId());
				List entryList = changeRecord.getFiles(false);
				for (com.perforce.p4java.core.file.IFileSpec fileSpec : (List<com.perforce.p4java.core.file.IFileSpec>) entryList) {
					// Entries without a depot path are not added to the changelist, yet they still
					// count in entryList.size() for the nonEmptyOnly test below.
					if (fileSpec.getDepotPathString() != null) {
						changelist.addFile(fileSpec.getAction(), fileSpec.getDepotPathString());
					}
				}
				
				if (nonEmptyOnly) {
					if (entryList.size() > 0) {
						changelists.add(changelist);
					}
				}
				else {
					changelists.add(changelist);
				}
			}

			connected = true;
			session.disconnect();
		}
		catch (Exception e) {
			lastError = e.getMessage();
			e.printStackTrace();
		}
		
		return changelists;
	}

	/**
	 * Looks up the given user id and returns the matching users; entries missing a login name or
	 * type are dropped. Returns null, not an empty list, when the query throws.
	 */
	public static List listUsers(String userId) {
		List users = new ArrayList();
		com.perforce.p4java.option.server.GetUsersOptions listOptions = new com.perforce.p4java.option.server.GetUsersOptions(0);
		List<String> userIds = new ArrayList<String>();
		userIds.add(userId);
		
		try {
			com.perforce.p4java.server.IOptionsServer session = openConnection();
			List specList = session.getUsers(userIds, listOptions);

			for (IUserSummary spec : (List<IUserSummary>) specList) {
				if (spec.getLoginName() != null && spec.getType() != null) {
					User user = new User(spec.getLoginName(), spec.getFullName(), spec.getEmail(), spec.getAccess(), spec.getUpdate(), spec.getType().toString(), spec.getTicketExpiration());
					users.add(user);
				}
			}

			connected = true;
			session.disconnect();
		}
		catch (Exception e) {
			users = null;
			lastError = e.getMessage();
			e.printStackTrace();
		}
			
		return users;
	}

	/**
	 * Returns one page of users selected by login-name prefix. The first page asks for names
	 * starting with '_', '.', a digit, 'a' or 'A'; each later call asks for the next letter in
	 * both cases, so the second call takes 'b*' and 'B*', the third 'c*' and 'C*'. A null return
	 * means either the letters are used up or the query failed.
	 */
	public static List listAllUsers(List userList) {
		List users = new ArrayList();
		com.perforce.p4java.option.server.GetUsersOptions listOptions = new com.perforce.p4java.option.server.GetUsersOptions(0);
		List<String> userIds = new ArrayList<String>();
		
		// The first page asks for all names up to 'a'/'A', every further page for the next letter
		if (userList == null || userList.isEmpty()) {
			userIds.add("_*");
			userIds.add(".*");
			userIds.add("0*");
			userIds.add("1*");
			userIds.add("2*");
			userIds.add("3*");
			userIds.add("4*");
			userIds.add("5*");
			userIds.add("6*");
			userIds.add("7*");
			userIds.add("8*");
			userIds.add("9*");
			userIds.add("a*");
			userIds.add("A*");
			nextPrefix = 'B';
		}
		else {
			// After the 'z*'/'Z*' page nextPrefix has moved one past 'Z', so every further call
			// returns null until a null or empty userList starts over.
			if ('Z' < nextPrefix) {
				return null;
			}
			else {
				// Both cases are asked for: nextPrefix 'C' gives 'c*' and 'C*'.
				userIds.add(Character.toString(Character.toLowerCase(nextPrefix)) + "*");
				userIds.add(Character.toString(nextPrefix) + "*");
				nextPrefix++;
			}
		}
		
		boolean endOfList = true;
		while (endOfList) {
			try {
				com.perforce.p4java.server.IOptionsServer session = openConnection();
				List specList = session.getUsers(userIds, listOptions);
	
				for (IUserSummary spec : (List<IUserSummary>) specList) {
					if (spec.getLoginName() != null && spec.getType() != null) {
						User user = new User(spec.getLoginName(), spec.getFullName(), spec.getEmail(), spec.getAccess(), spec.getUpdate(), spec.getType().toString(), spec.getTicketExpiration());
						users.add(user);
					}
				}
				
				// Only a null userList gets this retry; an empty but non-null list also started
				// the first page, yet it takes the else branch and returns the empty result.
				if (users.isEmpty() && userList == null) {
					// nothing found yet: ask for all remaining letters at once
					userIds.clear();
					// Widens the query to every remaining letter pair at once and moves nextPrefix
					// past 'Z', so a following paging call returns null.
					while ('Z' >= nextPrefix) {
						userIds.add(Character.toString(Character.toLowerCase(nextPrefix)) + "*");
						userIds.add(Character.toString(nextPrefix) + "*");
						nextPrefix++;
					}
					endOfList = true;
				}
				else {
					endOfList = false;
				}
	
				connected = true;
				session.disconnect();
			}
			catch (Exception e) {
				// break leaves the loop with users set to null, so callers see a server error the
				// same way as the end of paging.
				users = null;
				lastError = e.getMessage();
				e.printStackTrace();
				break;
			}
		}

		return users;
	}

	/**
	 * Returns one page of workspaces with their option flags and view mappings. With userName set
	 * it lists up to 24 clients owned by that user and ignores paging. Otherwise a null or empty
	 * clients list starts over, and later calls walk sequenceChar through '_', 'a', 'A', 'b', 'B'
	 * and on to 'Z', asking for names that start with that character. On a request or server
	 * exception from P4Java it returns null without setting lastError.
	 */
	public static List listClients(List clients, String userName) {
		List workspaces = new ArrayList();
		StringBuffer flagBuffer = new StringBuffer();
		boolean firstPass = true;
		
		if (clients == null || clients.isEmpty()) {
			// Resetting the cursor makes the first follow-up page begin at '_'.
			sequenceChar = '\0';
		}

		try {
			com.perforce.p4java.server.IOptionsServer session = openConnection();
			List clientSummaries = null;
			String clientName = null;

			if (userName != null) {
				clientSummaries = session.getClients(userName, null, 24);
			}
			else {
				// The first page lists everything and drops the trailing names from 'A' on;
				// further pages list the names starting with the next character of the sequence
				do {
					if (firstPass && (clients == null || clients.isEmpty())) {
						// Takes up to 32 clients, then removes entries from the end backwards
						// while their names start at 'A' or later, and stops at the first name
						// below 'A'. Since '_' and lower-case letters sort above 'A', '.cfg',
						// '9x', '_build', 'alpha' becomes '.cfg', '9x'; the removed names come
						// back on the later pages.
						clientSummaries = session.getClients(null, null, 32);
						ListIterator listIterator = clientSummaries.listIterator(clientSummaries.size());
						while (listIterator.hasPrevious()) {
							com.perforce.p4java.client.IClient client = session.getClient((com.perforce.p4java.client.IClientSummary)listIterator.previous());
							// Null clients and empty names are stepped over and kept, without
							// ending the trim.
							if (client == null) {
								continue;
							}
							clientName = client.getName();
							if (clientName == null || clientName.isEmpty()) {
								continue;
							}
							if (clientName.charAt(0) < 'A') {
								break;
							}
							listIterator.remove();
						}
					}
					else {
						if (sequenceChar == '\0') {
							// Names starting with '.' sort below 'A', so the first page holds them.
							sequenceChar = '_';
						}
						else if ('.' == sequenceChar) {
							sequenceChar = '_';
						}
						else if ('_' == sequenceChar) {
							sequenceChar = 'a';
						}
						else if (Character.isLowerCase(sequenceChar)) {
							sequenceChar = Character.toUpperCase(sequenceChar);
						}
						else if ('Z' == sequenceChar) {
							break;
						}
						else {
							// An upper-case letter moves to the next lower-case one: 'A' becomes
							// 'b'.
							sequenceChar = Character.toLowerCase(sequenceChar);
							sequenceChar++;
						}

						clientSummaries = session.getClients(null, sequenceChar + "*", 24);
					}
					firstPass = false;
				} while (clientSummaries.isEmpty());
			}
			
			if (clientSummaries != null) {
				for (com.perforce.p4java.client.IClientSummary clientSummary : (List<com.perforce.p4java.client.IClientSummary>) clientSummaries) {
					com.perforce.p4java.client.IClient client = session.getClient(clientSummary);
					if (client == null) {
						continue;
					}
					com.perforce.p4java.client.IClientSummary.IClientOptions options = client.getOptions();
					if (options == null) {
						continue;
					}
					// The buffer is reused per client, so it is emptied first. Flags are joined in
					// a fixed order with ', ': clobber and rmdir set gives 'clobber, rmdir', and
					// none set gives an empty string.
					flagBuffer.setLength(0);
					if (options.isAllWrite()) {
						flagBuffer.append("allwrite");
					}
					if (options.isClobber()) {
						if (flagBuffer.length() > 0) {
							flagBuffer.append(", ");
						}
						flagBuffer.append("clobber");
					}
					if (options.isCompress()) {
						if (flagBuffer.length() > 0) {
							flagBuffer.append(", ");
						}
						flagBuffer.append("compress");
					}
					if (options.isLocked()) {
						if (flagBuffer.length() > 0) {
							flagBuffer.append(", ");
						}
						flagBuffer.append("locked");
					}
					if (options.isModtime()) {
						if (flagBuffer.length() > 0) {
							flagBuffer.append(", ");
						}
						flagBuffer.append("modtime");
					}
					if (options.isRmdir()) {
						if (flagBuffer.length() > 0) {
							flagBuffer.append(", ");
						}
						flagBuffer.append("rmdir");
					}
					String description = client.getDescription();
					if (description != null && !description.isEmpty()) {
						description = description.trim();
					}
					Workspace workspace = new Workspace(client.getName(), client.getOwnerName(), client.getHostName(), description, client.getRoot(), client.getUpdated(), client.getAccessed(), flagBuffer.toString());
					// Each view line is stored as trimmed depot path mapped to trimmed client
					// path.
					for (com.perforce.p4java.client.IClientViewMapping viewMapping : client.getClientView()) {
						workspace.putAttribute(viewMapping.getDepotSpec().trim(), viewMapping.getClient().trim());
					}
					workspaces.add(workspace);
				}
			}

			connected = true;
			session.disconnect();
		}
		catch (com.perforce.p4java.exception.RequestException e) {
			e.printStackTrace();
			workspaces = null;
		}
		catch (com.perforce.p4java.exception.P4JavaException e) {
			e.printStackTrace();
			workspaces = null;
		}
		
		return workspaces;
	}

	/**
	 * Must be called before connect, which reads the address, user and password from this object.
	 */
	public static void setConfig(ServerSession conf) {
		config = conf;
	}

	/**
	 * Checks that the server can be reached and, when a user is configured, logs that user in,
	 * then disconnects; the later queries open their own sessions. It builds or reuses the shared
	 * properties first, which is what lets openConnection return sessions afterwards. Returns
	 * false and sets lastError when getting the server, connecting or logging in throws.
	 */
	public static boolean connect(MainActivity mainActivity) {
		com.perforce.p4java.server.IOptionsServer session;
		boolean success = true;
		Properties properties = buildProperties(mainActivity);
		connected = false;
		
		// The user name goes into the URL only here; openConnection builds its URL from the
		// address alone.
		String url = "p4java://" + config.getAddress();
		if (config.getUser() != null) {
			url = url + "?userName=" + config.getUser();
		}
		try {
			session = com.perforce.p4java.server.ServerFactory.getOptionsServer(url, properties);
			session.connect();
			if (config.getUser() != null) {
				session.logout();
				String loginStatus = session.getLoginStatus();
				// Compared as literal text. The call below runs only when the status is neither of
				// these two messages and a password is set.
				if (loginStatus != null && !loginStatus.contentEquals("User %user% ticket expires in %hours% hours %minutes% minutes.")) {
					if (!loginStatus.contentEquals("'login' not necessary, no password set for this user.") && config.getPassword().length() > 0) {
						session.login(config.getPassword());
					}
				}
			}
		}
		catch (Exception e) {
			success = false;
			lastError = e.getMessage();
			e.printStackTrace();
			return success;
		}
		
		try {
			// connected is set true before disconnecting, so it stays true and the method still
			// returns true even if the disconnect throws.
			connected = true;
			session.disconnect();
		}
		catch (Exception e) {
			lastError = e.getMessage();
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * Writes a depot file's content to a local path in 1 KB chunks and returns true once both
	 * streams are closed and the session is disconnected. The path goes to the server as given, so
	 * it must be one the server can resolve. Any exception leaves success false, with the message
	 * in lastError.
	 */
	public static boolean downloadFile(String relativeSource, String fullTarget) {
		boolean success = false;
		
		try {
			com.perforce.p4java.server.IOptionsServer session = openConnection();
			List specList = com.perforce.p4java.core.file.FileSpecBuilder.makeFileSpecList(new String[]{relativeSource});
			InputStream fileStream = session.getFileContents(specList, false, true);
			if (fileStream == null) {
				// Without a stream nothing is written and the method returns false.
				lastError = "The file inputstream is empty!";
			}
			else {
				File target = new File(fullTarget);
				FileOutputStream fileOutputStream = new FileOutputStream(target);
				int read = 0;
				byte[] bytes = new byte[1024];
				
				// read returns -1 at end of stream, and the > 0 test stops the loop there.
				while ((read = fileStream.read(bytes)) > 0) {
					fileOutputStream.write(bytes, 0, read);
				}
				fileStream.close();
				fileOutputStream.close();
				session.disconnect();
				success = true;
			}
		}
		catch (Exception e) {
			lastError = e.getMessage();
			e.printStackTrace();
		}
		
		return success;
	}

	/**
	 * Rebuilds the node's depot path the same way expandNode does and returns the action, path,
	 * date, changelist, revision and lock state of that file. Returns null when the server does
	 * not answer with exactly one valid entry that has a depot path, or when anything throws.
	 */
	public static FileHistoryEntry getFileStat(TreeNode treeNode) {
		FileHistoryEntry fileStat = null;
		
		try {
			com.perforce.p4java.server.IOptionsServer session = openConnection();
			String relativeFileName = ((PageInfo)treeNode.getValue()).getTitle();
			TreeNode parent = treeNode.getParent();
			while (parent != null) {
				relativeFileName = ((PageInfo)parent.getValue()).getTitle() + "/" + relativeFileName;
				parent = parent.getParent();
			}
			List specList = com.perforce.p4java.core.file.FileSpecBuilder.makeFileSpecList(relativeFileName);
			List entryList = session.getDepotFiles(specList, false);
			if (1 == entryList.size())
			{
				com.perforce.p4java.core.file.IFileSpec entry = (com.perforce.p4java.core.file.IFileSpec) entryList.get(0);
				if (com.perforce.p4java.core.file.FileSpecOpStatus.VALID == entry.getOpStatus() && entry.getDepotPathString() != null)
				{
					FileAction action = FileAction.fromLibraryAction(entry.getAction());
					fileStat = new FileHistoryEntry(action, entry.getDepotPathString(), entry.getDate(), entry.getChangelistId(), entry.getEndRevision(), entry.isLocked());
				}
			}
			
			connected = true;
			session.disconnect();
		}
		catch (Exception e) {
			lastError = e.getMessage();
			e.printStackTrace();
			fileStat = null;
		}
		
		return fileStat;
	}

	/**
	 * Builds a new Tree for one depot: a root titled '//' plus rootFolder, already marked
	 * expanded, whose direct folders and then files become depth-1 children. Deeper levels are
	 * loaded later by expandNode, which rebuilds depot paths from these titles. Returns null on
	 * failure.
	 */
	public static Tree loadFileTree(String rootFolder) {
		Tree tree = null;
		
		try {
			com.perforce.p4java.server.IOptionsServer session = openConnection();

			tree = new Tree();
			String relativeFileName = "//" + rootFolder + "/*";
			String depotRoot = "//" + rootFolder;
			// Skips '//name/': rootFolder 'depot' gives the 7-character root '//depot', so offset
			// 8 turns '//depot/src' into 'src'.
			int relativePathOffset = depotRoot.length() + 1;
			PageInfo rootPageInfo = new PageInfo(DepotType.DEPOT, 0, depotRoot, 0);
			rootPageInfo.setExpanded(true);
			TreeNode rootTreeNode = new TreeNode(rootPageInfo);
			tree.setRoot(rootTreeNode);
			TreeNode childNode = null;
			List<TreeNode> children = new ArrayList<TreeNode>();
			rootTreeNode.setChildren(children);
			List specList = com.perforce.p4java.core.file.FileSpecBuilder.makeFileSpecList(relativeFileName);
			for (com.perforce.p4java.core.file.IFileSpec entry : (List<com.perforce.p4java.core.file.IFileSpec>) session.getDirectories(specList, false, false, false)) {
				if (com.perforce.p4java.core.file.FileSpecOpStatus.VALID == entry.getOpStatus()) {
					String entryPath = entry.getOriginalPathString();
					PageInfo childPage = new PageInfo(DepotType.FOLDER, 1, entryPath.substring(relativePathOffset), 0);
					childNode = new TreeNode(childPage);
					childNode.setParent(rootTreeNode);
					children.add(childNode);
				}
			}

			List workspaceSpecList = com.perforce.p4java.core.file.FileSpecBuilder.makeFileSpecList(relativeFileName);
			for (com.perforce.p4java.core.file.IFileSpec entry : (List<com.perforce.p4java.core.file.IFileSpec>) session.getDepotFiles(workspaceSpecList, false)) {
				if (com.perforce.p4java.core.file.FileSpecOpStatus.VALID == entry.getOpStatus()) {
					String entryPath = entry.getDepotPathString();
					if (entryPath != null) {
						PageInfo childPage = new PageInfo(DepotType.FILE, 1, entryPath.substring(relativePathOffset), entry.getEndRevision());
						childNode = new TreeNode(childPage);
						childNode.setParent(rootTreeNode);
						children.add(childNode);
					}
				}
			}
			
			connected = true;
			session.disconnect();
		}
		catch (Exception e) {
			tree = null;
			lastError = e.getMessage();
			e.printStackTrace();
		}

		return tree;
	}

	/**
	 * Returns the next block of jobs selected by id prefix. Without earlier jobs it asks for ids
	 * matching 'job0000*'; otherwise it reads the four characters at positions 3 to 6 of the last
	 * job's id as a number, adds one and asks for that prefix. Last id 'job00421' gives '0042',
	 * counter 43 and 'job~=job0043*'. The parse runs before the try, so an id that is too short or
	 * not numeric there throws to the caller.
	 */
	public static List listJobs(List jobList) {
		List jobs = new ArrayList();
		String jobSpec;
		
		if (jobList != null && !jobList.isEmpty()) {
			int counter = Integer.parseInt(((Job)jobList.get(jobList.size()-1)).getId().substring(3, 7)) + 1;
			jobSpec = "job~=job" + String.format("%04d", counter) + "*";
		}
		else {
			jobSpec = "job~=job0000*";
		}
		try {
			com.perforce.p4java.server.IOptionsServer session = openConnection();
			List jobRecords = session.getJobs(null, 0, false, false, false, jobSpec);
			Job job;
			String reportedBy;
			String modifiedBy;
			String jobStatus;
			String modifiedDate;
			for (com.perforce.p4java.core.IJob record : (List<com.perforce.p4java.core.IJob>) jobRecords) {
				// Reporter, modifier, status and date are read by their raw field names and cast
				// to String; a field the server does not send becomes null.
				Map map = record.getRawFields();
				reportedBy = (String) map.get("ReportedBy");
				modifiedBy = (String) map.get("ModifiedBy");
				jobStatus = (String) map.get("Status");
				modifiedDate = (String) map.get("ModifiedDate");
				job = new Job(record.getId(), record.getDescription(), reportedBy, modifiedBy, jobStatus, modifiedDate);
				jobs.add(job);
			}
			connected = true;
			session.disconnect();
		}
		catch (Exception e) {
			jobs = null;
			lastError = e.getMessage();
			e.printStackTrace();
		}
		
		return jobs;
	}

	/**
	 * Creates the shared properties once and returns that same object on every later call. They
	 * hold the ticket file in the app's files directory, the program name from a string resource,
	 * and the version as versionName and versionCode joined by '/', e.g. '1.2/7'. An exception
	 * while filling them is ignored, so the cached object may be only partly filled and is not
	 * retried.
	 */
	private static Properties buildProperties(MainActivity mainActivity) {
		Properties props;
		
		if (properties != null) {
			props = properties;
		}
		else {
			properties = new Properties();
			
			try {
				String filesDir = mainActivity.getFilesDir().getPath();
				properties.setProperty(com.perforce.p4java.PropertyDefs.TICKET_PATH_KEY, filesDir + "/p4tickets.txt");
				PackageInfo packageInfo = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0);
				properties.setProperty(com.perforce.p4java.PropertyDefs.PROG_NAME_KEY, mainActivity.getString(R.string.propertyAppname));
				String versionName = packageInfo.versionName;
				String versionCode = String.valueOf(packageInfo.versionCode);
				properties.setProperty(com.perforce.p4java.PropertyDefs.PROG_VERSION_KEY, versionName + "/" + versionCode);
			}
			catch (Exception e) {
			}
			props = properties;
		}
		
		return props;
	}

	public static boolean isConnected() {
		return connected ;
	}

	/**
	 * Copies server, client, proxy and broker details into a map under fixed key names, writing
	 * each boolean as 'yes' or 'no'. On failure the map holds only the keys put before the
	 * exception, possibly none.
	 */
	public static Map getServerInfo() {
		Map serverConfig = new HashMap();
		try {
			com.perforce.p4java.server.IOptionsServer session = openConnection();
			com.perforce.p4java.server.IServerInfo serverInfo = session.getServerInfo();
			serverConfig.put("serverAddress", serverInfo.getServerAddress());
			serverConfig.put("serverDate", serverInfo.getServerDate());
			serverConfig.put("serverVersion", serverInfo.getServerVersion());
			serverConfig.put("serverLicense", serverInfo.getServerLicense());
			serverConfig.put("serverRoot", serverInfo.getServerRoot());
			serverConfig.put("peerAddress", serverInfo.getPeerAddress());
			serverConfig.put("serverUptime", serverInfo.getServerUptime());
			serverConfig.put("serverLicenseIp", serverInfo.getServerLicenseIp());
			serverConfig.put("serverId", serverInfo.getServerId());
			serverConfig.put("integEngine", serverInfo.getIntegEngine());
			serverConfig.put("serverEncrypted", serverInfo.isServerEncrypted() ? "yes" : "no");
			serverConfig.put("clientAddress", serverInfo.getClientAddress());
			serverConfig.put("clientHost", serverInfo.getClientHost());
			serverConfig.put("clientName", serverInfo.getClientName());
			serverConfig.put("clientRoot", serverInfo.getClientRoot());
			serverConfig.put("clientCurrentDir", serverInfo.getClientCurrentDirectory());
			serverConfig.put("proxyVersion", serverInfo.getProxyVersion());
			serverConfig.put("proxyAddress", serverInfo.getProxyAddress());
			serverConfig.put("proxyRoot", serverInfo.getProxyRoot());
			serverConfig.put("proxyEncrypted", serverInfo.isProxyEncrypted() ? "yes" : "no");
			serverConfig.put("brokerVersion", serverInfo.getBrokerVersion());
			serverConfig.put("brokerAddress", serverInfo.getBrokerAddress());
			serverConfig.put("brokerEncrypted", serverInfo.isBrokerEncrypted() ? "yes" : "no");
			serverConfig.put("passwordEnabled", serverInfo.isPasswordEnabled() ? "yes" : "no");
			serverConfig.put("caseSensitive", serverInfo.isCaseSensitive() ? "yes" : "no");
			serverConfig.put("unicodeEnabled", serverInfo.isUnicodeEnabled() ? "yes" : "no");
			serverConfig.put("monitorEnabled", serverInfo.isMonitorEnabled() ? "yes" : "no");
			serverConfig.put("moveDisabled", serverInfo.isMoveDisabled() ? "yes" : "no");
			serverConfig.put("encrypted", serverInfo.isEncrypted() ? "yes" : "no");

			connected = true;
			session.disconnect();
		}
		catch (Exception e) {
			lastError = e.getMessage();
			e.printStackTrace();
		}
		return serverConfig;
	}

	/**
	 * Lists all branch specs; for each one a second call loads the full spec to read its view,
	 * stored as trimmed source to target mappings. Returns null on failure.
	 */
	public static List listBranches() {
		List branches = new ArrayList();
		try {
			com.perforce.p4java.server.IOptionsServer session = openConnection();
			List branchSummaries = session.getBranchSpecs(null, null, 0);
			RevisionInfo branch = null;
			for (com.perforce.p4java.core.IBranchSpecSummary branchSummary : (List<com.perforce.p4java.core.IBranchSpecSummary>) branchSummaries) {
				branch = new RevisionInfo(branchSummary.getName(), branchSummary.getOwnerName(), branchSummary.getAccessed(), branchSummary.getUpdated(), branchSummary.getDescription().trim(), branchSummary.isLocked());
				Iterable<com.perforce.p4java.core.IBranchMapping> branchView = session.getBranchSpec(branchSummary.getName()).getBranchView();
				for (com.perforce.p4java.core.IBranchMapping entry : branchView) {
					branch.putAttribute(entry.getSourceSpec().trim(), entry.getTargetSpec().trim());
				}
				
				branches.add(branch);
			}
			connected = true;
			session.disconnect();
		}
		catch (Exception e) {
			branches = null;
			lastError = e.getMessage();
			e.printStackTrace();
		}
		return branches;
	}

	/**
	 * Lists all labels as LabelInfo objects; on failure it returns the labels gathered so far
	 * rather than null.
	 */
	public static List listLabels() {
		List labels = new ArrayList();
		try {
			com.perforce.p4java.server.IOptionsServer session = openConnection();
			List labelList = session.getLabels(null, 0, null, null);
			LabelInfo labelInfo = null;
			for (com.perforce.p4java.core.ILabelSummary labelRecord : (List<com.perforce.p4java.core.ILabelSummary>) labelList) {
				labelInfo = new LabelInfo(labelRecord.getName(), labelRecord.getOwnerName(), labelRecord.getLastAccess(), labelRecord.getLastUpdate(), labelRecord.getDescription(), labelRecord.isLocked());
				labels.add(labelInfo);
			}
			
			connected = true;
			session.disconnect();
		}
		catch (Exception e) {
			lastError = e.getMessage();
			e.printStackTrace();
		}
		return labels;
	}

	/**
	 * Maps each depot's library type onto the app's FileSourceType, with any type not named in the
	 * switch left UNKNOWN. On failure the entries built so far are returned.
	 */
	public static List listDepots() {
		List fileEntries = new ArrayList();
		try {
			com.perforce.p4java.server.IOptionsServer session = openConnection();
			List list = session.getDepots();
			FileEntry fileEntry = null;
			for (com.perforce.p4java.core.IDepot depotSummary : (List<com.perforce.p4java.core.IDepot>) list) {
				FileSourceType fileSourceType = FileSourceType.UNKNOWN;
				switch (depotSummary.getDepotType()) {
				case ARCHIVE:
					fileSourceType = FileSourceType.ARCHIVE;
					break;
				case LOCAL:
					fileSourceType = FileSourceType.LOCAL;
					break;
				case REMOTE:
					fileSourceType = FileSourceType.REMOTE;
					break;
				case SPEC:
					fileSourceType = FileSourceType.SPEC;
					break;
				case STREAM:
					fileSourceType = FileSourceType.STREAM;
					break;
				case UNKNOWN:
					fileSourceType = FileSourceType.UNKNOWN;
					break;
				case UNLOAD:
					fileSourceType = FileSourceType.UNLOAD;
					break;
				default:
					break;
				}
				fileEntry = new FileEntry(fileSourceType, depotSummary.getName(), depotSummary.getOwnerName(), depotSummary.getDescription(), depotSummary.getModDate(), depotSummary.getAddress(), depotSummary.getSuffix(), depotSummary.getMap());
				fileEntries.add(fileEntry);
			}
			
			connected = true;
			session.disconnect();
		}
		catch (Exception e) {
			lastError = e.getMessage();
			e.printStackTrace();
		}
		return fileEntries;
	}

	/**
	 * Opens a new session from the stored address and the cached properties. Returns null when
	 * setConfig or connect has not run yet, or when connecting throws; callers then fail on their
	 * first call to the session and handle that in their own catch blocks.
	 */
	private static com.perforce.p4java.server.IOptionsServer openConnection() {
		com.perforce.p4java.server.IOptionsServer session = null;
		
		if (config != null && properties != null) {
			String url = "p4java://" + config.getAddress();
			try {
				session = com.perforce.p4java.server.ServerFactory.getOptionsServer(url, properties);
				session.connect();
			}
			catch (Exception e) {
				lastError = e.getMessage();
				e.printStackTrace();
				session = null;
			}
		}
		
		return session;
	}
}
