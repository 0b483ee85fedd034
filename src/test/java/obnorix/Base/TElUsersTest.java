package obnorix.Base;

import static org.junit.Assert.*;

import org.junit.Test;

/** Job 18: a user store checks passwords and survives an encrypted save and load. */
public class TElUsersTest
{
	@Test
	public void usersAreCheckedSavedAndLoaded()
	{
		TElUniversalUsers users = new TElUniversalUsers();
		users.addUniversalUser("alice", "wonder");
		users.addUniversalUser("bob", "builder");
		assertTrue(users.isValidPassword("ALICE", "wonder"));
		assertFalse(users.isValidPassword("alice", "builder"));
		TElMemoryStream ms = new TElMemoryStream();
		users.saveToStream(ms, "file secret");
		ms.setPosition(0);
		TElUniversalUsers loaded = new TElUniversalUsers();
		loaded.loadFromStream(ms, "file secret");
		assertEquals(2, loaded.getCount());
		assertEquals("bob", loaded.getUniversalUsers(1).getName());
		assertTrue(loaded.isValidPassword("bob", "builder"));
		loaded.deleteUser("bob");
		assertNull(loaded.findUser("bob"));
	}

	@Test
	public void passwordUpdateKeepsTheUsersSettings()
	{
		TElUniversalUsers users = new TElUniversalUsers();
		users.addUniversalUser("erin", "old", "/home/erin", 10, 20);
		users.updateUniversalUser("erin", "new");
		assertTrue(users.isValidPassword("erin", "new"));
		assertEquals("/home/erin", users.findUniversalUser("erin").getBasePath());
	}

	@Test(expected = EElUserStorageError.class)
	public void duplicateUserIsRefused()
	{
		TElUniversalUsers users = new TElUniversalUsers();
		users.addUniversalUser("carol", "x");
		users.addUniversalUser("Carol", "y");
	}

	@Test(expected = EElUserStorageError.class)
	public void lockedUserCannotBeEdited()
	{
		TElUniversalUsers users = new TElUniversalUsers();
		users.addUniversalUser("dave", "x");
		users.findUser("dave").setPassword("y");
	}
}
